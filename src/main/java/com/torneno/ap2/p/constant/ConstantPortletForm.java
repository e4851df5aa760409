/*
 * Holds what a constant portlet's forms submit: the constant's id, the instructions text, the
 * show-description flag, the value typed by the user and a detail types string. The value and the
 * detail types are raw text. UpdateConstant splits them on the locale's delimiter and parses them
 * against the constant's type, and ConfigurePortlet reads the id, the instructions and the flag.
 */
package com.torneno.ap2.p.constant;

import org.apache.struts.action.ActionForm;

public class ConstantPortletForm extends ActionForm
{
  private Long _constantId;

  private String _instructions;

  private boolean _showDescription;

  private String _constantValue;

  private String _detailTypes;

  public Long getConstantId (  )
  {
    return _constantId;
  }

  public void setConstantId ( Long constantId_ )
  {
    this._constantId = constantId_;
  }

  public String getInstructions (  )
  {
    return _instructions;
  }

  public void setInstructions ( String instructions_ )
  {
    this._instructions = instructions_;
  }

  public boolean isShowDescription (  )
  {
    return _showDescription;
  }

  public void setShowDescription ( boolean showDescription_ )
  {
    this._showDescription = showDescription_;
  }

  public String getConstantValue (  )
  {
    return _constantValue;
  }

  public void setConstantValue ( String constantValue_ )
  {
    this._constantValue = constantValue_;
  }

  public String getDetailTypes (  )
  {
    return _detailTypes;
  }

  public void setDetailTypes ( String detailTypes_ )
  {
    this._detailTypes = detailTypes_;
  }
}
