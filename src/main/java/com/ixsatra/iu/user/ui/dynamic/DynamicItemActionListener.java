/*
 * Implemented by the page that holds a dynamic list; UserDynamicAdapter calls it with the row's
 * current praise or follow flag and its position, so the page decides which request to make.
 */
package com.ixsatra.iu.user.ui.dynamic;

/** What a dynamic row's buttons ask of the page that shows the list. */
public interface DynamicItemActionListener {

    void onPraiseClick(int isPraise, long dynamicId, int position);

    void onPraiseClickExtended(int isPraise, long dynamicId, int position, int[] arrayId, int appType, int smallType);

    void onCommentSend(int type, long dynamicId, int position, String msg);

    void onFollowToggle(int status, long userId);

    void onDeleteClick(int adapterPosition, long dynamicId);

    void onVoicePlay(int position, String url);
}
