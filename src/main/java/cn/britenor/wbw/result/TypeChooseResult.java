/*
 * Fixes BaseResult's type parameter to a list of TypeChoose items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.TypeChoose;

import java.util.List;

public class TypeChooseResult extends BaseResult<List<TypeChoose>>{
}
