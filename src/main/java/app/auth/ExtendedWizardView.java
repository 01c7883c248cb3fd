package app.auth;

import app.batchupload.UploadProgressSource;
import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import dd.b_2;
import dd.h_2;

import kotlin.jvm.functions.Function1;

public interface ExtendedWizardView extends EventHooks, RegistrationErrorHandler {
   h_2 getSubtitle();

   b_2 getPrimaryAction();

   h_2 getCaptionFlow();

   h_2 getHintFlow();

   b_2 getSecondaryAction();

   h_2 getHeaderFlow();

   b_2 getFooterAction();

   h_2 getLabelFlow();

   h_2 getTrailingFlow();

   b_2 getTertiaryAction();

   void clearSelection();

   String formatLabel(Function1 formatter);

   /**
    * Names which default runs: EventHooks for onRefresh and RegistrationErrorHandler for
    * handleRegistrationError.
    */
   public abstract class ExtendedWizardViewBase extends BaseListView implements ExtendedWizardView {
      @Override
      public void onRefresh() {
         EventHooks.super.onRefresh();
      }

      @Override
      public boolean handleRegistrationError(UploadProgressSource.UploadHandle handle) {
         // The interface default's result is returned unchanged.
         return RegistrationErrorHandler.super.handleRegistrationError(handle);
      }
   }
}
