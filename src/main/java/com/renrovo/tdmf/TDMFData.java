/*
 * Pairs a load state with the message it refers to; the shared failed and loading values carry
 * TDMFMessage.empty, while ready and noMoreData wrap a given message in a new object.
 */
package com.renrovo.tdmf;

public class TDMFData {
	public enum State {
		Loading,
		Ready,
		Failed, 
		NoMoreData, 
		ViewLoaded
	}

	public final static TDMFData failed = new TDMFData(State.Failed, TDMFMessage.empty);
	public final static TDMFData loading = new TDMFData(State.Loading, TDMFMessage.empty);

	private State state;
	private TDMFMessage message;

	public TDMFData(State state, TDMFMessage message) {
		this.state = state;
		this.message = message;
	}

	public State getState() {
		return state;
	}

	public TDMFMessage getMessage() {
		return message;
	}

	public static final TDMFData noMoreData(TDMFMessage message) {
		return new TDMFData(State.NoMoreData, message);
	}

	public static TDMFData ready(TDMFMessage message) {
		return new TDMFData(State.Ready, message);
	}
}
