/*
 * Fixes BaseResult's type parameter to a single PersonUserInfo object.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.PersonUserInfo;

public class PersonUserInfoResult extends BaseResult<PersonUserInfo> {
}
