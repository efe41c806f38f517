// Stand-in for the ATM framework's AbstractStep: the base class of every step that the step loader starts.
package com.velrivel.steploader;

public abstract class AbstractStep<T> {

	protected final String stepName;

	public AbstractStep(String stepName) {
		this.stepName = stepName;
	}

	public abstract int process(String stepParameter);
}
