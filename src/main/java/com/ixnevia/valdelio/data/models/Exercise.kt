/*
 * An empty type carried by the exercise-selection callback.
 */
package com.ixnevia.valdelio.data.models

class Exercise
