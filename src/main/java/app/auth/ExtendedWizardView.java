/*
 * Declares a wizard screen contract of display streams (subtitle, hint, header, label, and caption
 * and trailing-pair events wrapped in ErrorEvent) and three action completables, plus clearing the
 * selection and formatting a label through a caller-supplied formatter. The nested base ties the
 * contract to BaseListView.
 */
package app.auth;

import app.batchupload.UploadProgressSource;
import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import events.ErrorEvent;


import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;

public interface ExtendedWizardView extends EventHooks, RegistrationErrorHandler {
   Observable<String> getSubtitle();

   Completable getPrimaryAction();

   Observable<ErrorEvent<Integer>> getCaptionFlow();

   Observable<String> getHintFlow();

   Completable getSecondaryAction();

   Observable<Integer> getHeaderFlow();

   Completable getFooterAction();

   Observable<Integer> getLabelFlow();

   Observable<ErrorEvent<kotlin.Pair<Integer, Integer>>> getTrailingFlow();

   Completable getTertiaryAction();

   void clearSelection();

   String formatLabel(Function1<Integer, String> formatter);

   public abstract class ExtendedWizardViewBase extends BaseListView implements ExtendedWizardView {
      @Override
      public void onRefresh() {
         ExtendedWizardView.super.onRefresh();
      }

      /**
       * Returns the default's result unchanged; like onRefresh, it only forwards, so the interface
       * default is used rather than BaseListView's.
       */
      @Override
      public boolean handleRegistrationError(UploadProgressSource.UploadHandle handle) {
         return ExtendedWizardView.super.handleRegistrationError(handle);
      }
   }
}
