// Stand-in for the platform's user and group web helpers.
package com.torneno.ag.util;

import com.torneno.ag.user.form.UserDataForm;
import com.torneno.suiteapi.personalization.User;

public class Utilities {

  public static UserDataForm[] getUserDataFormsFromUsers(User[] users) {
    if (users == null) {
      return new UserDataForm[0];
    }
    UserDataForm[] forms = new UserDataForm[users.length];
    for (int i = 0; i < users.length; i++) {
      forms[i] = new UserDataForm();
      forms[i].setE(users[i].getEmail());
    }
    return forms;
  }
}
