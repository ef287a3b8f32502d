/*
 * Gives callers typed references to the dilog_permission layout: a RelativeLayout root holding a
 * CardView, three ImageViews and two TextViews. inflate creates the tree from the layout resource
 * and delegates to bind. bind checks the six children in a fixed order and either builds the
 * binding from them or throws NullPointerException naming the first id it could not find. After
 * construction, every field keeps the same view.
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

/**
 * Its fields are filled only by bind, so holding an instance means all six child views were
 * present in the tree.
 */
public final class DilogPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the other children, this one is a CardView, so the id card must belong to a CardView or
   * the cast in bind fails.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTrial;

  @NonNull
  public final ImageView ivTurnon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPrice;

  private DilogPermissionBinding(@NonNull RelativeLayout rootView, @NonNull CardView card,
      @NonNull ImageView ivClose, @NonNull ImageView ivTrial, @NonNull ImageView ivTurnon,
      @NonNull TextView tvDescription, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.card = card;
    this.ivClose = ivClose;
    this.ivTrial = ivTrial;
    this.ivTurnon = ivTurnon;
    this.tvDescription = tvDescription;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DilogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DilogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root. A parent given here only shapes the
    // root's LayoutParams until addView runs.
    View root = inflater.inflate(R.layout.dilog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DilogPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups decides which id is reported when several are missing: card first,
    // tv_price last.
    missingId: {
      id = R.id.card;
      // A view with this id that is not a CardView causes ClassCastException rather than the
      // missing-view error.
      CardView card = (CardView) rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_trial;
      ImageView ivTrial = (ImageView) rootView.findViewById(id);
      if (ivTrial == null) {
        break missingId;
      }

      id = R.id.iv_turnon;
      ImageView ivTurnon = (ImageView) rootView.findViewById(id);
      if (ivTurnon == null) {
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

      // The RelativeLayout cast holds only when rootView is the root of this layout; any other
      // root type throws ClassCastException.
      return new DilogPermissionBinding((RelativeLayout) rootView, card, ivClose, ivTrial, ivTurnon,
          tvDescription, tvPrice);
    }
    // This is reached only after a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
