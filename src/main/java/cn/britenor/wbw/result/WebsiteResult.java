/*
 * Fixes BaseResult's type parameter to a list of Website items.
 */
package cn.britenor.wbw.result;

import cn.britenor.result.base.BaseResult;
import cn.britenor.wbw.entity.Website;

import java.util.List;

public class WebsiteResult extends BaseResult<List<Website>> {
}
