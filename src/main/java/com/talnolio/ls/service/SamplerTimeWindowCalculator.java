/*
 * Turns the range of not-yet-sampled data into the next hour-aligned sampling window, or into a
 * skip marker. The start is truncated to the hour. The end is truncated and then moved one hour
 * later, so the last partial hour is included. The end is then capped at the start of the current
 * hour and at one hour past the start, so one run covers at most one hour. A null start, or a
 * window left empty by the caps, returns SamplerTimeWindowDto.skipNextSampling() instead of a
 * window.
 */
package com.talnolio.ls.service;

import com.talnolio.ls.dto.SamplerTimeWindowDto;
import com.talnolio.ls.dto.UnsampledDataTimeWindowDto;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplerTimeWindowCalculator {
    private static final Logger log = LoggerFactory.getLogger(SamplerTimeWindowCalculator.class);


    public static SamplerTimeWindowDto calculateSamplerTimeWindowImpl(UnsampledDataTimeWindowDto unsampledDataTimeWindowDto, Calendar now) {
        Calendar unsampledDataStart = unsampledDataTimeWindowDto.getUnsampledDataStart();
        Calendar unsampledDataEnd = unsampledDataTimeWindowDto.getUnsampledDataEnd();

        log.debug("Calculating sampler timeWindow based on: unsampledDataStart = {}, unsampledDataEnd = {}, now = {}",
                CalendarUtil.toStringWithTime(unsampledDataStart), CalendarUtil.toStringWithTime(unsampledDataEnd),
                CalendarUtil.toStringWithTime(now));

        Calendar startTime = unsampledDataStart;
        // Without a start there is nothing to anchor the window on, so the run is skipped before
        // the end is touched.
        if (startTime == null) {
            return SamplerTimeWindowDto.skipNextSampling();
        }

        startTime = CalendarUtil.truncateToHours(startTime);
        Calendar endTime = unsampledDataEnd;
        endTime = CalendarUtil.truncateToHours(endTime);
        // Example: unsampled data ending at 14:37 truncates to 14:00 and becomes 15:00, so the
        // hour holding the last data point is covered.
        endTime.add(Calendar.HOUR_OF_DAY, 1); // Hourly windows used by hourly sampler

        // The clone means truncating for the cap cannot alter the caller's now object.
        Calendar nowMinusMinute = (Calendar) now.clone();
        nowMinusMinute = CalendarUtil.truncateToHours(nowMinusMinute);

        // Never sample beyond the start of the current hour
        if (nowMinusMinute.before(endTime)) {
            endTime = nowMinusMinute;
        }

        // No more than 1h of samples is collected during each sampling run
        Calendar samplingStartTimePlus1Hour = (Calendar) startTime.clone();
        samplingStartTimePlus1Hour.add(Calendar.HOUR_OF_DAY, 1);
        if (endTime.after(samplingStartTimePlus1Hour)) {
            endTime = samplingStartTimePlus1Hour;
        }

        // Example: a start of 14:20 and a now of 14:50 both truncate to 14:00, and the end is
        // capped to 14:00. The start is then not before the end, so the still-running hour is
        // skipped.
        if(!startTime.before(endTime)) {
            log.warn("skipping a run where 'samplingFloatStartTime < samplingFloatEndTime' would not be satisfied " +
                    "(samplingStartTime = {}, samplingEndTime = {})", CalendarUtil.toStringWithTime(startTime),
                    CalendarUtil.toStringWithTime(endTime));
            return SamplerTimeWindowDto.skipNextSampling();
        }

        SamplerTimeWindowDto windowDto = new SamplerTimeWindowDto();
        windowDto.setSamplingStartTime(startTime);
        windowDto.setSamplingEndTime(endTime);

        return windowDto;
    }
}
