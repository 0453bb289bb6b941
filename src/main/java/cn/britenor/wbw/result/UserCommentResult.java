/*
 * Fixes BaseResult's type parameter to a list of UserComment items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.UserComment;

import java.util.List;

public class UserCommentResult extends BaseResult<List<UserComment>> {
}
