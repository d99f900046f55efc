/*
 * Connects the two language buttons to LanguageSelectionActivity's click methods and removes those
 * connections again on unbind. The constructor finds each button under a source view and sets a
 * debouncing listener that forwards the click to the target. unbind clears the listeners and the
 * references.
 */
package com.drametix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drametix.R;

public class LanguageSelectionActivity_ViewBinding implements Unbinder {
  private LanguageSelectionActivity target;

  private View view2131296600;

  private View view2131296724;

  @UiThread
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target) {
    // Uses the window's decor view as the root for finding the buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSelectionActivity_ViewBinding(final LanguageSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the button is missing from the layout; the description is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.english_btn, "method 'clickEnglish'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnglish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kannada_btn, "method 'clickKannada'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKannada(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their captured reference to the activity.
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
  }
}
