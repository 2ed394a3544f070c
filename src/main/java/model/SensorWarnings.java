/*
 * Holds four flags in one fixed array, all false until set.
 */
package model;

/**
 * Sensor warning flags: 0 gravity out of range, 1 magnetic field out of range, 2 magnetometer
 * accuracy low, 3 other sensors' accuracy low.
 */
public final class SensorWarnings {
  public final boolean[] flags = new boolean[4];
}
