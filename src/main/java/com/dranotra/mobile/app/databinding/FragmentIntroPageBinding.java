/*
 * Gives typed access to the three views of the intro page layout: description text, illustration
 * image and title text. The inflate overloads all funnel into inflateInternal with
 * R.layout.fragment_intro_page, and the bind overloads attach to an already-inflated view of that
 * layout. The fields are filled once, through the protected constructor, by the class that layout
 * id resolves to.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class FragmentIntroPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView illustration;

  @NonNull
  public final TextView title;

  /**
   * Parameters arrive in alphabetical order (description, illustration, title), which differs from
   * their slot order in the implementing class.
   */
  protected FragmentIntroPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, ImageView illustration, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.illustration = illustration;
    this.title = title;
  }

  @NonNull
  public static FragmentIntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false uses root only for layout params.
    return ViewDataBinding.<FragmentIntroPageBinding>inflateInternal(inflater, R.layout.fragment_intro_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIntroPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view comes back detached, and the caller must place it in a hierarchy.
    return ViewDataBinding.<FragmentIntroPageBinding>inflateInternal(inflater, R.layout.fragment_intro_page, null, false, component);
  }

  public static FragmentIntroPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIntroPageBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a fragment_intro_page layout for the cast to this type to hold.
    return (FragmentIntroPageBinding)bind(component, view, R.layout.fragment_intro_page);
  }
}
