package com.avaje.ebean.meta;

import java.util.List;

/**
 * Query plan statistics.
 */
public interface MetaQueryPlanStatistic {

    /**
     * The root bean type.
     */
    Class<?> getBeanType();

    /**
     * True if using Autofetch tuned query.
     */
    boolean isAutofetchTuned();

    /**
     * Return the query plan hash.
     */
    String getQueryPlanHash();

    /**
     * Return the sql being executed.
     */
    String getSql();

    /**
     * Return the count of executions of queries using this query plan.
     */
    long getExecutionCount();

    /**
     * Return the total number of loaded beans for this query plan.
     */
    long getTotalLoadedBeans();

    /**
     * Return the total execution time in microseconds.
     */
    long getTotalTimeMicros();

    /**
     * Return the maximum execution time in microseconds.
     */
    long getMaxTimeMicros();

    /**
     * Return the origin keys (origin queries and beans) using this query plan.
     */
    List<MetaQueryPlanOriginCount> getOrigins();

    /**
     * Return the time the collection of these statistics started.
     */
    long getCollectionStart();

    /**
     * Return the time of the last query execution.
     */
    long getLastQueryTime();

    /**
     * Return the average time taken by this query in microseconds.
     */
    long getAvgTimeMicros();

    /**
     * Return the average number of beans loaded for each query execution.
     */
    long getAvgLoadedBeans();
}
