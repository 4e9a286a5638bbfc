// Stand-in for the uni-app runtime (not served): the data a component is created from.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData<T> {
}
