/* The views of layout fragment_anchor_new_user_setting, as the Kotlin Android Extensions plugin would give them to a fragment. */
package kotlinx.android.synthetic.main.fragment_anchor_new_user_setting

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsatra.iu.room.R

/**
 * Every read calls requireView and findViewById again, with no caching. The result always reflects
 * the current view tree. It throws IllegalStateException while the fragment has no view, which is
 * before onCreateView returns or after onDestroyView.
 */
val Fragment.etTextFirst: EditText get() = requireView().findViewById(R.id.etTextFirst)
val Fragment.etTextSecond: EditText get() = requireView().findViewById(R.id.etTextSecond)
val Fragment.etTextThird: EditText get() = requireView().findViewById(R.id.etTextThird)
val Fragment.tvTextNumFirst: TextView get() = requireView().findViewById(R.id.tvTextNumFirst)
val Fragment.tvTextNumSecond: TextView get() = requireView().findViewById(R.id.tvTextNumSecond)
val Fragment.tvTextNumThird: TextView get() = requireView().findViewById(R.id.tvTextNumThird)
/**
 * Each property is named exactly like the view id it reads, so renaming an id in the layout means
 * renaming the matching property here too.
 */
val Fragment.tvAddAgain: TextView get() = requireView().findViewById(R.id.tvAddAgain)
val Fragment.tvSave: TextView get() = requireView().findViewById(R.id.tvSave)
val Fragment.ivDelFirst: ImageView get() = requireView().findViewById(R.id.ivDelFirst)
val Fragment.ivDelSecond: ImageView get() = requireView().findViewById(R.id.ivDelSecond)
val Fragment.ivDelThird: ImageView get() = requireView().findViewById(R.id.ivDelThird)
val Fragment.conLySecond: View get() = requireView().findViewById(R.id.conLySecond)
val Fragment.conLyThird: View get() = requireView().findViewById(R.id.conLyThird)
