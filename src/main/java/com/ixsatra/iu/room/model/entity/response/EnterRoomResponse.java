/*
 * Response type whose data payload is an EnterRoomRespData.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseResponse;

public class EnterRoomResponse extends BaseResponse<EnterRoomRespData> {

}
