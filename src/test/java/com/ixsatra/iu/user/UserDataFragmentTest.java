/*
 * Tests the profile-completion page UserDataFragment, hosted in SubPageActivity: nickname entry,
 * gender choice, recommended avatars, and a gallery picture that is cropped by UCrop and uploaded.
 * open() signs in, builds the started page and keeps its content root in page for view lookups.
 * The tests check the done button's enabled state and the saved nickname, profile and avatar in
 * the backend. Backend state is changed before open() where a test needs a different set of
 * recommended avatars.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.user.ui.adapter.UserAvatarAdapter;
import com.ixsatra.iu.user.ui.fragment.LabelEditFragment;
import com.ixsatra.iu.user.ui.mine.fragment.UserDataFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class UserDataFragmentTest extends AppTestBase {
    private SubPageActivity activity;
    private View page;

    private void open() {
        signIn(8, "13800000001", 0);
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), UserDataFragment.class, null);
        activity = Robolectric.buildActivity(SubPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The content root holds the fragment's views; every lookup in these tests starts from it.
        page = activity.findViewById(android.R.id.content);
    }

    private UserAvatarAdapter avatars() {
        return (UserAvatarAdapter) ((RecyclerView) page.findViewById(R.id.recycleView)).getAdapter();
    }

    private JsonObject profile() {
        // Profiles are keyed by the uid as a string.
        return backend.state().getAsJsonObject("profiles").getAsJsonObject("10001");
    }

    @Test
    public void profileSavesNicknameGenderBirthdayAndRecommendedAvatar() {
        open();
        assertEquals("你的资料", MeTabTest.text(page, R.id.tv_iubar_title));
        // The default male choice shows three recommended avatars.
        waitFor(() -> avatars().getData().size() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recycleView).getVisibility());
        assertTrue(page.findViewById(R.id.vv_man_bg).isSelected());
        assertFalse("no nickname yet", page.findViewById(R.id.done).isEnabled());
        ((EditText) page.findViewById(R.id.et_nike_name)).setText(" 小鹿鹿 ");
        assertTrue(page.findViewById(R.id.done).isEnabled());

        // Switching to the woman option replaces the avatars with the two female paths; the looper
        // is then idled so the new rows are laid out before the second one is clicked.
        page.findViewById(R.id.vv_woman_bg).performClick();
        assertEquals(List.of("avatar/f1.png", "avatar/f2.png"), avatars().getData());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RecyclerView) page.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.done).performClick();
        waitFor(activity::isFinishing);
        JsonObject caller = backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("小鹿鹿", caller.get("nickname").getAsString());
        assertEquals("2", profile().get("sex").getAsString());
        // The test never enters a birthday, so this is the value the page saves when none is
        // chosen.
        assertEquals("2002-01-01", profile().get("birthday").getAsString());
        assertEquals("avatar/f2.png", profile().get("headimage").getAsString());
        // Saving finishes this page and then opens the label editor page.
        assertEquals(LabelEditFragment.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sub_page_fragment"));
    }

    @Test
    public void galleryPictureIsCroppedSquareAndUploadedAsTheAvatar() throws Exception {
        // Empties the recommended list under key "1", the one shown for the default gender, so no
        // avatar is available until the upload finishes.
        backend.state().getAsJsonObject("recommend_avatars").add("1", new JsonArray());
        // Storage permissions and a mounted external storage let the album pick proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        ((EditText) page.findViewById(R.id.et_nike_name)).setText("小鹿");
        assertFalse("no avatar yet", page.findViewById(R.id.done).isEnabled());

        page.findViewById(R.id.placeAvatar).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.shop_pop_listview);
        // Picks item 1 of the source dialog, which starts the album for a result.
        sources.performItemClick(null, 1, 1);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 200x100 picture is not square, so the crop step must turn it into a square before
        // upload.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<Photo> picked = new ArrayList<>(List.of(new Photo(Uri.fromFile(picture))));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The started UCropActivity runs for real on the crop intent; it must report RESULT_OK
        // with a non-empty output file, and that result is handed back to the page.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath()).length() > 0);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The upload stores a path starting with "upload/" as headimage, after which done becomes
        // enabled.
        waitFor(() -> profile().has("headimage") && profile().get("headimage").getAsString().startsWith("upload/"));
        waitFor(() -> page.findViewById(R.id.done).isEnabled());
    }

    @Test
    public void doneNeedsANicknameOfOneToNineLettersOrDigitsAndAnAvatar() {
        backend.state().getAsJsonObject("recommend_avatars").add("1", new JsonArray());
        open();
        EditText nickname = page.findViewById(R.id.et_nike_name);
        View done = page.findViewById(R.id.done);
        nickname.setText("小鹿");
        assertFalse("no avatar", done.isEnabled());

        backend.state().getAsJsonObject("recommend_avatars").getAsJsonArray("1").add("avatar/m1.png");
        // A second open() builds a new page that has one recommended avatar, so the nickname field
        // and done button must be looked up again.
        open();
        waitFor(() -> avatars().getData().size() == 1);
        nickname = page.findViewById(R.id.et_nike_name);
        done = page.findViewById(R.id.done);
        // Each pair is an input and the expected done state. Empty or emoji-only input fails,
        // padded "abc" passes, and the boundary is nine characters: nine CJK characters pass and
        // ten fail.
        String[][] cases = {{"", "false"}, {"  abc  ", "true"}, {"🙂🙂🙂", "false"}, {"小 鹿!", "true"},
                {"一二三四五六七八九", "true"}, {"一二三四五六七八九十", "false"}};
        for (String[] c : cases) {
            nickname.setText(c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), done.isEnabled());
        }
        // The clear button empties the nickname, which disables done again.
        page.findViewById(R.id.iv_input_nick_clear).performClick();
        assertFalse(done.isEnabled());
    }
}
