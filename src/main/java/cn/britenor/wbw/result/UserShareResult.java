/*
 * Fixes BaseResult's type parameter to a list of UserShare items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.UserShare;

import java.util.List;

public class UserShareResult extends BaseResult<List<UserShare>> {
}
