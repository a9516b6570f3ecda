/*
 * View model with no state or calls beyond AbsViewModel.
 */
package com.ixsatra.iu.message.ui;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;

public class MessageCenterViewModel extends AbsViewModel {
}
