/*
 * The one-shot answer to AgoraEngine.setClientRole: either the role change or an error code.
 */
package com.ixsatra.iu.room.thirdpart.agora;

public interface RoleChangeCallback {
    void onClientRoleChanged(int oldRole, int newRole);

    void onCallError(int code);
}
