/*
 * Fixes BaseResult's type parameter to a list of CommentLists items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.CommentLists;

import java.util.List;

public class CommentListsResult extends BaseResult<List<CommentLists>> {
}
