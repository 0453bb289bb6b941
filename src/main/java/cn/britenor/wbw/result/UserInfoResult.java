/*
 * Fixes BaseResult's type parameter to a single UserInfo object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.UserInfo;

public class UserInfoResult extends BaseResult<UserInfo> {

}
