/*
 * Gives callers direct, typed references to the views of the activity_dashboard layout, so nothing
 * has to be looked up by id again. Instances come from inflate or bind. inflate builds the view
 * tree from the layout resource and hands its root to bind. bind finds every required child by id,
 * throws as soon as one is absent, and passes them all to the private constructor. The result
 * keeps the RelativeLayout root plus fifteen ImageView and eleven LinearLayout fields, all final.
 */
package cyretix.paradva.flashlightpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cyretix.paradva.flashlightpro.R;

/**
 * Every field is set once in the constructor, so a binding refers to the same view objects for as
 * long as it lives.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a RelativeLayout rather than a
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  /**
   * iv00 to iv08 come from ids iv_00 to iv_08, and step00 to step08 from step_00 to step_08; each
   * field name is its id name with the underscores removed.
   */
  @NonNull
  public final ImageView iv00;

  @NonNull
  public final ImageView iv01;

  @NonNull
  public final ImageView iv02;

  @NonNull
  public final ImageView iv03;

  @NonNull
  public final ImageView iv04;

  @NonNull
  public final ImageView iv05;

  @NonNull
  public final ImageView iv06;

  @NonNull
  public final ImageView iv07;

  @NonNull
  public final ImageView iv08;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final ImageView ivOnoff;

  @NonNull
  public final ImageView ivSos;

  @NonNull
  public final LinearLayout layTorch;

  @NonNull
  public final LinearLayout step00;

  @NonNull
  public final LinearLayout step01;

  @NonNull
  public final LinearLayout step02;

  @NonNull
  public final LinearLayout step03;

  @NonNull
  public final LinearLayout step04;

  @NonNull
  public final LinearLayout step05;

  @NonNull
  public final LinearLayout step06;

  @NonNull
  public final LinearLayout step07;

  @NonNull
  public final LinearLayout step08;

  @NonNull
  public final LinearLayout stepSos;

  /**
   * Private so that instances come only from bind, which passes views it has just found under
   * rootView and checked for null.
   */
  private ActivityDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView iv00,
      @NonNull ImageView iv01, @NonNull ImageView iv02, @NonNull ImageView iv03,
      @NonNull ImageView iv04, @NonNull ImageView iv05, @NonNull ImageView iv06,
      @NonNull ImageView iv07, @NonNull ImageView iv08, @NonNull ImageView ivCall,
      @NonNull ImageView ivMsg, @NonNull ImageView ivOnoff, @NonNull ImageView ivSos,
      @NonNull LinearLayout layTorch, @NonNull LinearLayout step00, @NonNull LinearLayout step01,
      @NonNull LinearLayout step02, @NonNull LinearLayout step03, @NonNull LinearLayout step04,
      @NonNull LinearLayout step05, @NonNull LinearLayout step06, @NonNull LinearLayout step07,
      @NonNull LinearLayout step08, @NonNull LinearLayout stepSos) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.iv00 = iv00;
    this.iv01 = iv01;
    this.iv02 = iv02;
    this.iv03 = iv03;
    this.iv04 = iv04;
    this.iv05 = iv05;
    this.iv06 = iv06;
    this.iv07 = iv07;
    this.iv08 = iv08;
    this.ivCall = ivCall;
    this.ivMsg = ivMsg;
    this.ivOnoff = ivOnoff;
    this.ivSos = ivSos;
    this.layTorch = layTorch;
    this.step00 = step00;
    this.step01 = step01;
    this.step02 = step02;
    this.step03 = step03;
    this.step04 = step04;
    this.step05 = step05;
    this.step06 = step06;
    this.step07 = step07;
    this.step08 = step08;
    this.stepSos = stepSos;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes produce no LayoutParams and the root is not
   * attached anywhere; the caller places getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attachToParent is true. The inflater then uses parent only to
    // build the root's LayoutParams and returns the layout root rather than the parent, which is
    // the view bind must receive. The addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    // When attachToParent is true, parent must be non-null, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a null result breaks out with id naming exactly
    // that view. Lookups run in field order and stop at the first gap: if iv_03 is absent, iv_04
    // onward are never searched and the exception names iv_03.
    missingId: {
      id = R.id.imageView3;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException if
      // a view with this id exists but is not an ImageView.
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.iv_00;
      ImageView iv00 = (ImageView) rootView.findViewById(id);
      if (iv00 == null) {
        break missingId;
      }

      id = R.id.iv_01;
      ImageView iv01 = (ImageView) rootView.findViewById(id);
      if (iv01 == null) {
        break missingId;
      }

      id = R.id.iv_02;
      ImageView iv02 = (ImageView) rootView.findViewById(id);
      if (iv02 == null) {
        break missingId;
      }

      id = R.id.iv_03;
      ImageView iv03 = (ImageView) rootView.findViewById(id);
      if (iv03 == null) {
        break missingId;
      }

      id = R.id.iv_04;
      ImageView iv04 = (ImageView) rootView.findViewById(id);
      if (iv04 == null) {
        break missingId;
      }

      id = R.id.iv_05;
      ImageView iv05 = (ImageView) rootView.findViewById(id);
      if (iv05 == null) {
        break missingId;
      }

      id = R.id.iv_06;
      ImageView iv06 = (ImageView) rootView.findViewById(id);
      if (iv06 == null) {
        break missingId;
      }

      id = R.id.iv_07;
      ImageView iv07 = (ImageView) rootView.findViewById(id);
      if (iv07 == null) {
        break missingId;
      }

      id = R.id.iv_08;
      ImageView iv08 = (ImageView) rootView.findViewById(id);
      if (iv08 == null) {
        break missingId;
      }

      id = R.id.iv_call;
      ImageView ivCall = (ImageView) rootView.findViewById(id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_msg;
      ImageView ivMsg = (ImageView) rootView.findViewById(id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.iv_onoff;
      ImageView ivOnoff = (ImageView) rootView.findViewById(id);
      if (ivOnoff == null) {
        break missingId;
      }

      id = R.id.iv_sos;
      ImageView ivSos = (ImageView) rootView.findViewById(id);
      if (ivSos == null) {
        break missingId;
      }

      id = R.id.lay_torch;
      // From here on the results are cast to LinearLayout, so a view under one of these ids of
      // another type fails here.
      LinearLayout layTorch = (LinearLayout) rootView.findViewById(id);
      if (layTorch == null) {
        break missingId;
      }

      id = R.id.step_00;
      LinearLayout step00 = (LinearLayout) rootView.findViewById(id);
      if (step00 == null) {
        break missingId;
      }

      id = R.id.step_01;
      LinearLayout step01 = (LinearLayout) rootView.findViewById(id);
      if (step01 == null) {
        break missingId;
      }

      id = R.id.step_02;
      LinearLayout step02 = (LinearLayout) rootView.findViewById(id);
      if (step02 == null) {
        break missingId;
      }

      id = R.id.step_03;
      LinearLayout step03 = (LinearLayout) rootView.findViewById(id);
      if (step03 == null) {
        break missingId;
      }

      id = R.id.step_04;
      LinearLayout step04 = (LinearLayout) rootView.findViewById(id);
      if (step04 == null) {
        break missingId;
      }

      id = R.id.step_05;
      LinearLayout step05 = (LinearLayout) rootView.findViewById(id);
      if (step05 == null) {
        break missingId;
      }

      id = R.id.step_06;
      LinearLayout step06 = (LinearLayout) rootView.findViewById(id);
      if (step06 == null) {
        break missingId;
      }

      id = R.id.step_07;
      LinearLayout step07 = (LinearLayout) rootView.findViewById(id);
      if (step07 == null) {
        break missingId;
      }

      id = R.id.step_08;
      LinearLayout step08 = (LinearLayout) rootView.findViewById(id);
      if (step08 == null) {
        break missingId;
      }

      id = R.id.step_sos;
      LinearLayout stepSos = (LinearLayout) rootView.findViewById(id);
      if (stepSos == null) {
        break missingId;
      }

      // This is reached only when all twenty-six lookups succeeded. The cast requires rootView to
      // be a RelativeLayout; bind given any other root type throws ClassCastException.
      return new ActivityDashboardBinding((RelativeLayout) rootView, imageView3, imageView4, iv00,
          iv01, iv02, iv03, iv04, iv05, iv06, iv07, iv08, ivCall, ivMsg, ivOnoff, ivSos, layTorch,
          step00, step01, step02, step03, step04, step05, step06, step07, step08, stepSos);
    }
    // This is reached only through a break. getResourceName turns the integer id into text of the
    // form package:id/entry, so the message reads as a resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
