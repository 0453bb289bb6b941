/*
 * Fixes BaseResult's type parameter to a list of UserApplyed items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.UserApplyed;

import java.util.List;

public class UserApplyedResult extends BaseResult<List<UserApplyed>> {
}
