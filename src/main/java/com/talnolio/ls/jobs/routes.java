/*
 * Holds one static reverse-route object per job (the status logger, the identify and statistics
 * event messengers and the latest-version checker) in three variants. There are plain fields, a
 * javascript group and a ref group. Each object is created once when its class is initialised and
 * is shared by every caller, so code can refer to a job's route as routes.ServerStatusLoggerJob,
 * routes.javascript.ServerStatusLoggerJob or routes.ref.ServerStatusLoggerJob.
 */
package com.talnolio.ls.jobs;

public class routes {
	
	public static final com.talnolio.ls.jobs.ReverseServerStatusLoggerJob ServerStatusLoggerJob = new com.talnolio.ls.jobs.ReverseServerStatusLoggerJob();
	public static final com.talnolio.ls.jobs.ReverseIdentifyEventMessengerJob IdentifyEventMessengerJob = new com.talnolio.ls.jobs.ReverseIdentifyEventMessengerJob();
	public static final com.talnolio.ls.jobs.ReverseLatestVersionCheckerJob LatestVersionCheckerJob = new com.talnolio.ls.jobs.ReverseLatestVersionCheckerJob();
	public static final com.talnolio.ls.jobs.ReverseStatisticsEventMessengerJob StatisticsEventMessengerJob = new com.talnolio.ls.jobs.ReverseStatisticsEventMessengerJob();  


	/**
	 * Same four jobs, but using the reverse-route types from the javascript package; the field
	 * names match the outer class.
	 */
	public static class javascript {
		
		public static final com.talnolio.ls.jobs.javascript.ReverseServerStatusLoggerJob ServerStatusLoggerJob = new com.talnolio.ls.jobs.javascript.ReverseServerStatusLoggerJob();
		public static final com.talnolio.ls.jobs.javascript.ReverseIdentifyEventMessengerJob IdentifyEventMessengerJob = new com.talnolio.ls.jobs.javascript.ReverseIdentifyEventMessengerJob();
		public static final com.talnolio.ls.jobs.javascript.ReverseLatestVersionCheckerJob LatestVersionCheckerJob = new com.talnolio.ls.jobs.javascript.ReverseLatestVersionCheckerJob();
		public static final com.talnolio.ls.jobs.javascript.ReverseStatisticsEventMessengerJob StatisticsEventMessengerJob = new com.talnolio.ls.jobs.javascript.ReverseStatisticsEventMessengerJob(); 


	}

	
	/**
	 * Same four jobs again, using the reverse-route types from the ref package with the same field
	 * names.
	 */
	public static class ref {
		
		public static final com.talnolio.ls.jobs.ref.ReverseServerStatusLoggerJob ServerStatusLoggerJob = new com.talnolio.ls.jobs.ref.ReverseServerStatusLoggerJob();
		public static final com.talnolio.ls.jobs.ref.ReverseIdentifyEventMessengerJob IdentifyEventMessengerJob = new com.talnolio.ls.jobs.ref.ReverseIdentifyEventMessengerJob();
		public static final com.talnolio.ls.jobs.ref.ReverseLatestVersionCheckerJob LatestVersionCheckerJob = new com.talnolio.ls.jobs.ref.ReverseLatestVersionCheckerJob();
		public static final com.talnolio.ls.jobs.ref.ReverseStatisticsEventMessengerJob StatisticsEventMessengerJob = new com.talnolio.ls.jobs.ref.ReverseStatisticsEventMessengerJob(); 


	}

	
}
