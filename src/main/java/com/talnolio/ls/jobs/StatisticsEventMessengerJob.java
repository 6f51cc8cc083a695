/*
 * Sends a statistics event through the inherited sendMessage and logs how long the send took. Both
 * the HTTP action exec() and call() use a single lazily created instance.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.dto.reporting.StatisticsEvent;
import com.talnolio.ls.util.StopWatchUtil;

import controllers.PrettyController;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Result;

public class StatisticsEventMessengerJob extends EventMessengerJob {

	private static final Logger log = LoggerFactory.getLogger(StatisticsEventMessengerJob.class);

	/**
	 * Call {@link #call}
	 */
	public static Result exec() {
		return PrettyController.ok(getInstance().call());
	}

	private static StatisticsEventMessengerJob instance;

	public static synchronized StatisticsEventMessengerJob getInstance() {
		if (instance == null) {
			instance = new StatisticsEventMessengerJob();
		}
		return instance;
	}

	private StatisticsEventMessengerJob() {}

	/**
	 * A new StatisticsEvent is built on every run, so each send carries the data as of that
	 * moment.
	 */
	@Override
	public String call() {
		return send(new StatisticsEvent());
	}

	/**
	 * Callers can also pass in their own event; the result of sendMessage is returned unchanged
	 * after the timing is logged.
	 */
	public String send(StatisticsEvent event) {
		log.info("Running {}", StatisticsEventMessengerJob.class.getName());
		StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
		String result = sendMessage(event);
		log.info("{} completed in {} ms", StatisticsEventMessengerJob.class.getName(), StopWatchUtil.stopAndGetTime(stopwatch));
		return result;
	}

}
