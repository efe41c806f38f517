// Stand-in for the ATM framework's IStepFramework: what the step loader hands to each step.
package com.velrivel.steploader;

public interface IStepFramework {
}
