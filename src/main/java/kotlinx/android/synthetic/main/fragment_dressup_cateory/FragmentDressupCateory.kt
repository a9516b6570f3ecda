/* The views of layout fragment_dressup_cateory, as the Kotlin Android Extensions plugin would give them to a fragment. */
package kotlinx.android.synthetic.main.fragment_dressup_cateory

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatra.iu.user.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.smartRefreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)
val Fragment.iv_load: ImageView get() = requireView().findViewById(R.id.iv_load)
/**
 * Unlike the properties above, banner reads view rather than requireView and is nullable. It gives
 * null instead of throwing when the fragment has no view or the layout has no such id.
 */
val Fragment.banner: View? get() = view?.findViewById(R.id.banner)
