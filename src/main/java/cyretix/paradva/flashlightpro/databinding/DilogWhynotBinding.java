/*
 * Gives callers typed references to the dilog_whynot layout: a RelativeLayout root with a
 * CardView, three ImageViews and two TextViews. The children match those of the permission dialog
 * binding, except that iv_subscribe takes the place of iv_turnon. bind looks each child up in
 * order, fails with a NullPointerException naming the first missing id, and otherwise builds an
 * instance whose final fields stay fixed.
 */
package cyretix.paradva.flashlightpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import cyretix.paradva.flashlightpro.R;

public final class DilogWhynotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final ImageView ivTrial;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private, so the only way to get an instance is through bind, after each argument has passed
   * its null check.
   */
  private DilogWhynotBinding(@NonNull RelativeLayout rootView, @NonNull CardView card,
      @NonNull ImageView ivClose, @NonNull ImageView ivSubscribe, @NonNull ImageView ivTrial,
      @NonNull TextView tvDescription, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.card = card;
    this.ivClose = ivClose;
    this.ivSubscribe = ivSubscribe;
    this.ivTrial = ivTrial;
    this.tvDescription = tvDescription;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DilogWhynotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DilogWhynotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so that bind gets the layout root; attaching happens
    // afterward, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dilog_whynot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DilogWhynotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its id first, so a break at any step leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.card;
      CardView card = (CardView) rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // iv_subscribe is searched between iv_close and iv_trial, so if it and iv_trial are both
      // missing, only iv_subscribe is reported.
      id = R.id.iv_subscribe;
      ImageView ivSubscribe = (ImageView) rootView.findViewById(id);
      if (ivSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_trial;
      ImageView ivTrial = (ImageView) rootView.findViewById(id);
      if (ivTrial == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = (TextView) rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = (TextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // The constructor arguments follow the field order, not the order of the lookups.
      return new DilogWhynotBinding((RelativeLayout) rootView, card, ivClose, ivSubscribe, ivTrial,
          tvDescription, tvPrice);
    }
    // The message joins a fixed prefix with the resource name of the missing id, for example
    // ending in id/iv_trial if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
