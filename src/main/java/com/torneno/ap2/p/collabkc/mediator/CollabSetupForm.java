/*
 * Form bean for the setup menu that carries a knowledge center id both as a Long and as text; the
 * two are set separately and nothing here keeps them in step.
 */
package com.torneno.ap2.p.collabkc.mediator;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form Bean for Setup menu.
 */
public class CollabSetupForm extends BaseActionForm {

  private Long _kcId;
  private String _kcIdText;

  /**
   * Constructor.
   */
  public CollabSetupForm() {
  }

  public Long getKcId() {
    return _kcId;
  }
  public void setKcId(Long pKcId_) {
    _kcId = pKcId_;
  }

  public String getKcIdText() {
    return _kcIdText;
  }
  public void setKcIdText(String k_) {
    _kcIdText = k_;
  }

}
