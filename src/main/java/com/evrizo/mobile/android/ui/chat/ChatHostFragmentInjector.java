/*
 * Injection entry point that receives a CreateEditGroupDialogFragment instance.
 */
package com.evrizo.mobile.android.ui.chat;

public interface ChatHostFragmentInjector {
  void inject(CreateEditGroupDialogFragment createEditGroupDialogFragment);
}
