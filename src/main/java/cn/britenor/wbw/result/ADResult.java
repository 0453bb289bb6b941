/*
 * Fixes BaseResult's type parameter to a list of AD.TopAdListEntity items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.AD;

import java.util.List;

public class ADResult extends BaseResult<List<AD.TopAdListEntity>> {

}
