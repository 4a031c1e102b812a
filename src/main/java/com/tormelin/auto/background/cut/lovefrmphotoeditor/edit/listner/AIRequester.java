/*
 * Sends an AIRequest on and returns a requester, so calls can be chained.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIRequest;

public interface AIRequester {
    AIRequester send(AIRequest request);
}
