/*
 * List-backed IResponseVOList whose list starts empty. setResponseVO adds the given entries to it
 * rather than replacing it.
 */
package com.galmevik.components.shared.tools.opsin;

import java.util.ArrayList;
import java.util.List;

public class ResponseVOList implements IResponseVOList {

	private List<IResponseVO> list = new ArrayList<IResponseVO>();
	
	@Override
	public List<IResponseVO> getResponseVO() {
		return list;
	}

	@Override
	public void setResponseVO(List<IResponseVO> responseVO) {
		this.list.addAll(responseVO);
	}

}
