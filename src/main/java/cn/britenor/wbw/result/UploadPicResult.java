/*
 * Fixes BaseResult's type parameter to a list of UploadPic items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.UploadPic;

import java.util.List;

public class UploadPicResult extends BaseResult<List<UploadPic>> {
}
