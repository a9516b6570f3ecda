/*
 * Builds the week's sign-in list when shown rather than when created, so setViewModel and setData
 * must be called before show. Showing also sets the app-wide shown flag and stores today's day of
 * month as the last sign-in day.
 */
package com.ixsatra.iu.hall.ui.widget.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.utils.prefs.CommonPrefs;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.SignInDataEntity;
import com.ixsatra.iu.hall.ui.adapter.SignInAdapter;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;

import java.util.Calendar;
import java.util.List;

/** The daily sign-in week; once shown it is not shown again the same day. */
public class SignInDialog extends BaseDialog {
    private final FragmentActivity activity;
    private HallViewModel viewModel;
    private List<SignInDataEntity.SignInDataInfo> data;

    public SignInDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public SignInDialog setViewModel(HallViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    public SignInDialog setData(List<SignInDataEntity.SignInDataInfo> data) {
        this.data = data;
        return this;
    }

    @Override
    public void show() {
        // Content is set here rather than in the constructor, so the data given through setData is
        // present when the adapter is made.
        setContentView(R.layout.task_sign_in_dialog);
        RecyclerView days = findViewById(R.id.rv_sign_in);
        days.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        days.setAdapter(new SignInAdapter(data, activity, viewModel));
        findViewById(R.id.tv_sign_in_close).setOnClickListener(v -> dismiss());
        // Both marks are written before the dialog appears, so they hold even if it is closed at
        // once.
        AppConfig.signInDialogShown = true;
        CommonPrefs.getInstance().setLastSignInDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        super.show();
    }
}
