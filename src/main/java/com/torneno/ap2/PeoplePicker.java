/*
 * Reads a people-picker form field from a servlet request and splits it into usernames and numeric
 * group ids. The constructor captures the request's parameter map and a locale-dependent
 * separator. parseString tokenizes the data parameter and its companion type parameter, and
 * getStringArray pairs them by index and keeps the entries whose type matches. getUsers and
 * getGroups cache those results.
 */
package com.torneno.ap2;

import com.torneno.common.I18nUtils;
import com.torneno.i18n.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/*
 * Handles parsing of people data and quick access to the users selected
 * and/or user groups selected in a people picker field.
 *
 */

public class PeoplePicker {

  private static final String LOG_NAME = PeoplePicker.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Prefix for the companion parameter: for a field named owners, the types are read from
   * pickerType_owners.
   */
  private static final String PICKER_TYPE = "pickerType_";

  private String _dataField;
  private String _typeField;
  private Map _parameterMap;

  private char _separator;

  private String[] _users;
  private Long[] _groups;

  public PeoplePicker(HttpServletRequest q_, String fieldName_) {
    _dataField = fieldName_;
    _typeField = PICKER_TYPE + _dataField;
    _parameterMap = q_.getParameterMap();

    // User-specified values in UI should be parsed using current locale
    Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
    // The delimiter comes from the request's locale, so the data and type strings must use the
    // same separator the UI produced.
    _separator = I18nUtils.getUiMultipleValuesDelimiter(currentLocale);
  }

  /*
   * Splits a string by _separator characters into array of strings
   */
  private String[] parseString(String values_) {
    if (values_ == null) {
      return null;
    }

    List types = new ArrayList();
    // The separator becomes a one-character delimiter, empty tokens are dropped and each token is
    // trimmed, so with ';' the string "a; b;;c" gives [a, b, c].
    StringTokenizer tokenizer = new StringTokenizer(values_, _separator + "");
    while (tokenizer.hasMoreTokens()) {
      types.add(tokenizer.nextToken().trim());
    }

    return (String[]) types.toArray(new String[0]);
  }

  // Gets our array of user usernames (type 4)
  public String[] getUsers() {
    // The result is cached only when non-null: a missing parameter or mismatched lengths give
    // null, which is recomputed on every call.
    if (_users == null) {
      _users = getStringArrayOfGivenType(4);
    }

    return _users;
  }

  // Gets our array of groups ids (type 5), converted to Long
  public Long[] getGroups() {
    if (_groups == null) {
      String[] groups = getStringArrayOfGivenType(5);
      List returnValues = new ArrayList();

      if (groups != null) {
        for (int i = 0; i < groups.length; i++) {
          try {
            returnValues.add(new Long(groups[i]));
          } catch (NumberFormatException nfe) {
            // A non-numeric id is logged and skipped, so the result may be shorter than the raw
            // list; after the first call _groups is never null.
            LOG.warn(nfe, nfe);
          }
        }
      }

      _groups = (Long[]) returnValues.toArray(new Long[0]);
    }

    return _groups;
  }

  private String[] getStringArrayOfGivenType(int desiredType_) {
    if (_parameterMap == null) {
      return null;
    }

    String[] data = null;
    String[] types = null;

    // Only the first value of each parameter is used when the request repeats it.
    String[] dataParameterArray = (String[]) _parameterMap.get(_dataField);
    if (dataParameterArray != null && dataParameterArray.length > 0) {
      String dataParameter = dataParameterArray[0];
      data = parseString(dataParameter);
    }

    String[] typeParameterArray = (String[]) _parameterMap.get(_typeField);
    if (typeParameterArray != null && typeParameterArray.length > 0) {
      String typeParameter = typeParameterArray[0];
      types = parseString(typeParameter);
    }

    return getStringArray(data, types, desiredType_);
  }

  private String[] getStringArray(String[] data_, String[] types_, int desiredType_) {
    // Data and types pair by position, so their lengths must match; because empty tokens are
    // dropped, an empty entry on one side changes the count and the whole result becomes null.
    if (data_ == null || types_ == null || data_.length != types_.length) {
      return null;
    }

    List returnValues = new ArrayList();

    for (int i = 0; i < data_.length; i++) {
      try {
        int type = new Integer(types_[i]).intValue();
        if (type == desiredType_) {
          // For data [u1, 12] and types [4, 5] with desired type 4 the result is [u1]; an
          // unparsable type entry is logged and that position skipped.
          returnValues.add(data_[i]);
        }
      } catch (NumberFormatException nfe) {
        LOG.warn(nfe, nfe);
      }
    }

    return (String[]) returnValues.toArray(new String[0]);
  }
}
