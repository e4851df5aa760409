/*
 * Holds form state for a page that lists items as two parallel lists of ids and names, plus a
 * group and an optional suggested name and id. Callers fill the lists with the add methods and
 * reset them with the clear methods. getKcLength counts only the name list, and nothing here keeps
 * the id list the same length.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

import java.util.ArrayList;
import java.util.List;

public class PreConfigForm extends BaseActionForm
{
  private String _group;

  private List _kcid = new ArrayList (  );

  private List _kcname = new ArrayList (  );
  
  private String _suggestedKcName = null;
  
  private Long _suggestedKcId = null;
  
  
  public int getKcLength()
  {
    return _kcname.size() ;
  }

  public String getSuggestedKcName() {
    return _suggestedKcName;
  }

  public void setSuggestedKcName(String suggestedKcName_) {
    _suggestedKcName = suggestedKcName_;
  }

  public Long getsuggestedKcId() {
    return _suggestedKcId;
  }

  public void setSuggestedKcId(Long suggestedKcId_) {
    _suggestedKcId = suggestedKcId_;
  }
  
  

  /**
 * @return the group
 */
public String getGroup() {
	return _group;
}

/**
 * @param g_ the group to set
 */
public void setGroup(String g_) {
	_group = g_;
}

public List getKcid (  )
  {
    return _kcid;
  }

  public void addKcid ( String k_ )
  {
    _kcid.add ( k_ );
  }

  public void clearKcid (  )
  {
    _kcid.clear (  );
  }

  public List getKcname (  )
  {
    return _kcname;
  }

  public void addKcname ( String kn_ )
  {
    _kcname.add ( kn_ );
  }

  public void clearKcname (  )
  {
    _kcname.clear (  );
  }
}
