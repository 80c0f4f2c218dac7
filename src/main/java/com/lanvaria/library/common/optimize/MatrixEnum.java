/*
 * Each constant's name is the configuration key, so renaming a constant changes the key it reads.
 */
package com.lanvaria.library.common.optimize;

/**
 * Keys of the performance monitor's dynamic configuration (looked up by name).
 */
public enum MatrixEnum {
    clicfg_matrix_resource_max_detect_times,
    clicfg_matrix_resource_detect_interval_millis,
    clicfg_matrix_trace_fps_report_threshold,
    clicfg_matrix_trace_fps_time_slice
}
