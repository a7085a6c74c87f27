/*
 * Shows modal alert dialogs built by one shared AlertDialog factory and reports which button was
 * pressed. Each show method calls createDialog, adds buttons and, where needed, an EditText, then
 * calls disableAllCaps before show. That order matters because disableAllCaps looks the buttons
 * up, so it must follow every setButton call. Plain callers get a ResultCallback with the
 * DialogInterface button constant (-1 positive, -2 negative, -3 neutral) and optional text, while
 * AlertContext callers get a JSON result through notifyResult.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import com.evdavex.UpdateStrings;
import com.uzmap.pkg.uzcore.uzmodule.options.AlertContext;

public class DialogHelper {
   /**
    * Passing this null listener to setButton gives a button that only dismisses the dialog, as
    * showNoticeDialog does for its cancel button.
    */
   public static final DialogInterface.OnClickListener NO_LISTENER = null;

   public DialogHelper() {
   }

   /**
    * The dialog is not cancelable, so the single confirm button is the way out; the callback gets
    * -1, the positive button constant, and null text.
    */
   public static void showMessage(Context context, String message, final ResultCallback callback) {
      AlertDialog dialog = createDialog(context, UpdateStrings.alertLabel, message, false);
      dialog.setButton(-1, UpdateStrings.confirmButton, new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, null);
            }

         }
      });
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Both buttons share one listener, so the callback tells them apart by the constant: -1 for
    * confirm and -2 for cancel.
    */
   public static void showConfirm(Context context, String message, final ResultCallback callback) {
      AlertDialog dialog = createDialog(context, UpdateStrings.okButton, message, false);
      IndexClickListener listener = new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, null);
            }

         }
      };
      dialog.setButton(-1, UpdateStrings.confirmButton, listener);
      dialog.setButton(-2, UpdateStrings.cancelButton, listener);
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * The dialog has no title and uses the EditText as its content view. The text is read when a
    * button is pressed, so the callback gets -1 or -2 together with the current text, whichever
    * button was used.
    */
   public static void showPrompt(Context context, String message, String defaultText, final ResultCallback callback) {
      AlertDialog dialog = createDialog(context, null, message, false);
      final EditText input = new EditText(context);
      if(defaultText != null) {
         input.setText(defaultText);
      }

      input.setSelectAllOnFocus(true);
      dialog.setView(input);
      IndexClickListener listener = new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, input.getText().toString());
            }

         }
      };
      dialog.setButton(-1, UpdateStrings.confirmButton, listener);
      dialog.setButton(-2, UpdateStrings.cancelButton, listener);
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Requires ctx.buttons to have at least one entry. The single positive button always reports 1
    * and a cancel reports 0, whatever the raw button constant was.
    */
   public static void showButtonDialog(final AlertContext ctx) {
      final AlertDialog dialog = createDialog(ctx.getContext(), ctx.title, ctx.message, false);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            notifyResult(ctx, 0, null);
         }
      });
      dialog.setButton(-1, ctx.buttons[0], new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            notifyResult(ctx, 1, null);
         }
      });
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Needs at least two labels in ctx.buttons; a third is optional. The dialog is cancelable, so
    * back or an outside tap reports 0 through the cancel listener.
    */
   public static void showMultiButtonDialog(final AlertContext ctx) {
      final AlertDialog dialog = createDialog(ctx.getContext(), ctx.title, ctx.message, true);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            notifyResult(ctx, 0, null);
         }
      });
      IndexClickListener listener = new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            // Report the position of the pressed button's label in the caller's button list
            String label = dialog.getButton(index).getText().toString();
            notifyResult(ctx, ctx.indexOfButton(label), null);
         }
      };
      String[] buttons = ctx.buttons;
      // Labels fill the negative, neutral and positive slots in that order, so buttons[0] sits on
      // the negative button. Because the listener maps the shown label text through indexOfButton,
      // the reported index comes from the label, not the slot; any fourth label is not shown.
      dialog.setButton(-2, buttons[0], listener);
      dialog.setButton(-3, buttons[1], listener);
      if(buttons.length >= 3) {
         dialog.setButton(-1, buttons[2], listener);
      }

      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Uses the same button layout and cancel rule as showMultiButtonDialog, plus an EditText whose
    * input type and initial text come from ctx. Each button press reports the typed text, and a
    * cancel passes null text, which notifyResult turns into an empty string when dialogType is 2.
    */
   public static void showInputDialog(final AlertContext ctx) {
      final AlertDialog dialog = createDialog(ctx.getContext(), ctx.title, ctx.message, true);
      final EditText input = new EditText(ctx.getContext());
      input.setInputType(ctx.inputType);
      input.setSelectAllOnFocus(true);
      if(ctx.text != null) {
         input.setText(ctx.text);
      }

      dialog.setView(input);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            notifyResult(ctx, 0, null);
         }
      });
      IndexClickListener listener = new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            String label = dialog.getButton(index).getText().toString();
            notifyResult(ctx, ctx.indexOfButton(label), input.getText().toString());
         }
      };
      String[] buttons = ctx.buttons;
      dialog.setButton(-2, buttons[0], listener);
      dialog.setButton(-3, buttons[1], listener);
      if(buttons.length >= 3) {
         dialog.setButton(-1, buttons[2], listener);
      }

      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Builds the dialog but does not show it; the caller adds buttons and then shows it.
    */
   public static AlertDialog createDialog(Context context, String title, String message, boolean cancelable) {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(cancelable);
      return builder.create();
   }

   /**
    * The dialog is cancelable, and only the confirm button reaches the callback (with -1); cancel
    * or back just closes the dialog.
    */
   public static void showNoticeDialog(Context context, final ResultCallback callback) {
      AlertDialog dialog = createDialog(context, UpdateStrings.exitPromptTitle, UpdateStrings.exitConfirmMessage, true);
      dialog.setButton(-2, UpdateStrings.cancelButton, NO_LISTENER);
      dialog.setButton(-1, UpdateStrings.confirmButton, new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, null);
            }

         }
      });
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Adds only the positive button; negativeText in the config is not read here.
    */
   public static void showConfigDialog(Context context, DialogHelper.DialogConfig config, final ResultCallback callback) {
      final AlertDialog dialog = createConfigDialog(context, config);
      dialog.setButton(-1, config.positiveText, new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, null);
            }

         }
      });
      disableAllCaps(dialog);
      dialog.show();
   }

   /**
    * Adds each button only when its label is non-null, so a config with neither label gives a
    * dialog with no buttons. Returns the dialog already shown so the caller can dismiss it later.
    */
   public static AlertDialog showConfigDialogAndReturn(Context context, DialogHelper.DialogConfig config, final ResultCallback callback) {
      final AlertDialog dialog = createConfigDialog(context, config);
      IndexClickListener listener = new IndexClickListener() {
         @Override
         void onButtonIndex(int index) {
            if(callback != null) {
               callback.onResult(index, null);
            }

         }
      };
      if(config.positiveText != null) {
         dialog.setButton(-1, config.positiveText, listener);
      }

      if(config.negativeText != null) {
         dialog.setButton(-2, config.negativeText, listener);
      }

      disableAllCaps(dialog);
      dialog.show();
      return dialog;
   }

   // On API 21+ buttons are upper-cased by default; keep the labels as given
   public static AlertDialog disableAllCaps(AlertDialog alertDialog) {
      if(alertDialog != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // create() builds the button views, and getButton returns them only after the dialog has
         // been created; this is why the buttons must be set before this method is called.
         alertDialog.create();
         // A button that was never set comes back null and is skipped.
         Button button = alertDialog.getButton(-1);
         if(button != null) {
            button.setAllCaps(false);
         }

         button = alertDialog.getButton(-3);
         if(button != null) {
            button.setAllCaps(false);
         }

         button = alertDialog.getButton(-2);
         if(button != null) {
            button.setAllCaps(false);
         }

         return alertDialog;
      } else {
         return alertDialog;
      }
   }

   /**
    * The result always carries buttonIndex. Text is added only when dialogType is 2, with null
    * turned into an empty string so the key always holds a string.
    */
   private static void notifyResult(AlertContext ctx, int buttonIndex, String text) {
      JsonBuilder result = new JsonBuilder();
      result.put("buttonIndex", buttonIndex);
      if(ctx.dialogType == 2) {
         if(text == null) {
            text = "";
         }

         result.put("text", text);
      }

      ctx.success(result.toJsonObject(), true);
   }

   public static DialogHelper.DialogConfig newConfig(String title, String message) {
      return new DialogHelper.DialogConfig(title, message);
   }

   private static AlertDialog createConfigDialog(Context context, DialogHelper.DialogConfig config) {
      // A null title or message becomes an empty string before it reaches the builder.
      return createDialog(context, config.title != null?config.title:"", config.message != null?config.message:"", config.cancelable);
   }

   public interface ResultCallback {
      void onResult(int buttonIndex, String text);
   }

   /**
    * A fluent settings holder: cancelable defaults to false, both button labels default to null,
    * and the title can only be set through the constructor.
    */
   public static class DialogConfig {
      private String title;
      private String message;
      private String positiveText;
      private String negativeText;
      private boolean cancelable = false;

      public DialogConfig(String title, String message) {
         this.title = title;
         this.message = message;
      }

      public DialogHelper.DialogConfig setCancelable(boolean cancelable) {
         this.cancelable = cancelable;
         return this;
      }

      public DialogHelper.DialogConfig setMessage(String message) {
         this.message = message;
         return this;
      }

      public DialogHelper.DialogConfig setPositiveText(String positiveText) {
         this.positiveText = positiveText;
         return this;
      }

      public DialogHelper.DialogConfig setNegativeText(String negativeText) {
         this.negativeText = negativeText;
         return this;
      }
   }

   /**
    * Adapts OnClickListener to a one-argument callback and passes which unchanged, so index is the
    * button constant (-1, -2 or -3), not a position.
    */
   private abstract static class IndexClickListener implements android.content.DialogInterface.OnClickListener {
      private IndexClickListener() {
      }

      abstract void onButtonIndex(int index);

      @Override
      public void onClick(DialogInterface dialog, int which) {
         this.onButtonIndex(which);
      }
   }
}
