// Stand-in for the ATM framework's step loader: creates the step with its framework, calls process
// once with the first argument (none: null) and prints the returned code.
package com.velrivel.steploader;

import com.velrivel.ASAICCCardFWStep.ASAICCCardFWStep;

public class StepRunner {

	public static void main(String[] args) {
		IStepFramework framework = new IStepFramework() {};
		int rc = new ASAICCCardFWStep(framework).process(args.length > 0 ? args[0] : null);
		System.out.println("RC " + rc);
	}
}
