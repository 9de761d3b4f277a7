/*
 * JSON response type that exposes its items as a list.
 */
package com.galnonex.galnonex.http;

import com.galnonex.galnonex.utility.JsonInterface;

import java.util.List;

public interface ListRspInterface<D> extends JsonInterface {

    public List<D> getList();
}
