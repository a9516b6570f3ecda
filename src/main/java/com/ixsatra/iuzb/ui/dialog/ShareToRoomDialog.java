/*
 * Shows a room title with a circular avatar and two buttons, close and enter, and reports to a
 * ShareDialogListener. bind fills the views and works only after onViewCreated has run initViews.
 * Enter calls onConfirm and then closes. Every closing path, whether dismiss,
 * dismissAllowingStateLoss or cancel, calls the listener's onDismiss.
 */
package com.ixsatra.iuzb.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsatra.iu.R;
import com.ixsatra.iuzb.model.entity.RoomShareInfo;

public class ShareToRoomDialog extends DialogFragment {
    private ShareDialogListener listener;

    private TextView titleView;

    private ImageView avatarView;

    private ImageView closeView;

    private TextView enterRoomView;

    private String imageUrl;

    /**
     * Arguments are an empty Bundle. All content arrives later through bind.
     */
    public static ShareToRoomDialog newInstance(){

        Bundle args = new Bundle();

        ShareToRoomDialog fragment = new ShareToRoomDialog();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_share_to_room,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        avatarView = view.findViewById(R.id.avatar);
        closeView = view.findViewById(R.id.close_desc);
        enterRoomView = view.findViewById(R.id.enterRoom);
        titleView = view.findViewById(R.id.v_lin_layout_data);


        // Method references route clicks to the handlers below.
        closeView.setOnClickListener(this::onCloseClicked);
        enterRoomView.setOnClickListener(this::onEnterClicked);
    }

    private void onCloseClicked(View view){
        dismissAllowingStateLoss();
    }

    private void onEnterClicked(View view){
        // With no listener set, the enter button does nothing, not even close the dialog.
        if(listener != null){
            listener.onConfirm();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null){
            listener.onDismiss();
        }

    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null){
            listener.onDismiss();
        }
    }

    // Back and a tap outside cancel the dialog without going through the dismiss methods above.
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null){
            listener.onDismiss();
        }
    }


    /**
     * titleView is null until initViews runs, so calling this before the view exists throws. The
     * image URL falls back when the main one is null or empty.
     */
    public void bind(RoomShareInfo roomShareInfo){
        titleView.setText(roomShareInfo.getTitle());
        if(!TextUtils.isEmpty(roomShareInfo.getImageUrl())){
            imageUrl = roomShareInfo.getImageUrl();
        }else{
            imageUrl = roomShareInfo.getFallbackImageUrl();
        }

        // Glide.with(this) ties the load to this fragment's lifecycle. The placeholder shows until
        // the image loads, and circleCropTransform makes the avatar round.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.mipmap.iv_close)
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);
    }

    /**
     * May be null. Every callback site checks for null first.
     */
    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm fires only from the enter button. onDismiss fires on each dismiss or cancel,
     * including right after onConfirm.
     */
    public interface ShareDialogListener{
        void onConfirm();

        void onDismiss();
    }
}
