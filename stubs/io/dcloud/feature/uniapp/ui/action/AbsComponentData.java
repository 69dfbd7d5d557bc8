/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp.ui.action;

/**
 * A component's attributes and styles from the page.
 */
public class AbsComponentData {
}
