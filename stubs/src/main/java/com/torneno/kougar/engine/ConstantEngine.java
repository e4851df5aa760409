// Stand-in for the platform's content store of rule constants: typed values kept in versions.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleSet;
import com.torneno.suiteapi.rules.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constant keeps its versions, the newest last; version 0 is the current one. Designers and
 * the constant's editors may add a version. Other content goes on to the content engine.
 */
public class ConstantEngine {

  static class ConstantRecord {
    Long id;
    String name;
    String description;
    Long type;
    boolean multiple;
    List<String> editors = new ArrayList<String>();
    List<Object> versions = new ArrayList<Object>();
  }

  static final Map<Long, ConstantRecord> CONSTANTS = new LinkedHashMap<Long, ConstantRecord>();

  private final String username;

  public ConstantEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
    username = sc.getIdentity().getIdentity();
  }

  public Content getVersion(Long id, Integer version) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      ConstantRecord record = CONSTANTS.get(id);
      if (record == null) {
        return new ContentEngine().getVersion(id, version);
      }
      int index = version == null || version.intValue() <= 0 ? record.versions.size() - 1 : version.intValue() - 1;
      if (index >= record.versions.size()) {
        throw new IllegalArgumentException("No version " + version + " of constant " + id);
      }
      return constant(record, record.versions.get(index));
    }
  }

  /** The number of versions a constant has. */
  public int getVersionCount(Long id) {
    synchronized (Engines.LOCK) {
      ConstantRecord record = CONSTANTS.get(id);
      return record == null ? 0 : record.versions.size();
    }
  }

  public ContentRoleSet getRoleSet(Long id) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      ContentRoleSet roles = new ContentRoleSet();
      roles.setCanEdit(mayEdit(constant(id)));
      return roles;
    }
  }

  /** Stores the bean's value as the constant's new current version. */
  public Content createVersion(Content content, Integer uniqueness) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      ConstantRecord record = constant(content.getId());
      if (!mayEdit(record)) {
        throw new PrivilegeException("User " + username + " may not change constant " + record.id);
      }
      record.versions.add(((Constant) content).getValue());
      return constant(record, ((Constant) content).getValue());
    }
  }

  private boolean mayEdit(ConstantRecord record) {
    return record.editors.contains(username) || Directory.get().getRoles(username).contains("designer");
  }

  private static ConstantRecord constant(Long id) throws PrivilegeException {
    ConstantRecord record = CONSTANTS.get(id);
    if (record == null) {
      throw new PrivilegeException("No constant " + id);
    }
    return record;
  }

  private static Constant constant(ConstantRecord record, Object value) {
    Constant constant = new Constant();
    constant.setId(record.id);
    constant.setName(record.name);
    constant.setDescription(record.description);
    constant.setReturnType(record.type);
    constant.setMultiple(Integer.valueOf(record.multiple ? 1 : 0));
    constant.setValue(value instanceof Object[] ? ((Object[]) value).clone() : value);
    return constant;
  }
}
