/*
 * Marks CreateEditGroupViewModel as one of the view models that the app component's view model factory creates.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel;

public final class CreateEditGroupViewModelKey {
  private CreateEditGroupViewModelKey() {
  }

  public static boolean provide() {
    return true;
  }
}
