/*
 * Exercises the shared rules the bill checks and history versions depend on: period overlap, day
 * truncation, predicate chaining, member-key equality, enum lookups, status colours, map
 * comparison and JSON parsing. Each test builds its own values and shares no state with the
 * others. Dates are made as local midnights, so they compare equal to what DateUtils returns.
 */
package kd.hr.ptmm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;

import kd.hr.ptmm.common.bean.ProjectMemberKey;
import kd.hr.ptmm.common.entity.TimePeriod;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;
import kd.hr.ptmm.common.enums.BillStatusColorEnum;
import kd.hr.ptmm.common.util.BillStatusColorUtil;
import kd.hr.ptmm.common.util.DateUtils;
import kd.hr.ptmm.common.util.MapUtils;
import kd.hr.ptmm.common.util.PtmmDateUtils;
import kd.hr.ptmm.common.util.PtmmJSONUtils;
import kd.hr.ptmm.common.util.TimePeriodCalcUtils;

/** The rules of 002_common that the bill's checks and the history versions rest on. */
class CommonRulesTest {

    /**
     * java.sql.Date.valueOf gives local midnight in the default zone, the same instant
     * DateUtils.getNoTimeDate produces, so assertEquals between them holds.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        return java.sql.Date.valueOf(LocalDate.of(year, month, dayOfMonth));
    }

    private static TimePeriod period(Date start, Date end) {
        TimePeriod period = new TimePeriod();
        period.setStartTime(start);
        period.setEndTime(end);
        return period;
    }

    @Test
    void periodsIntersectOnClosedBoundsAndUnsetOrInvertedPeriodsNever() {
        TimePeriod january = period(day(2026, 1, 1), day(2026, 1, 31));
        // Bounds are closed: january ends on 2026-01-31 and this period starts that day, so
        // sharing one day counts as intersecting.
        assertTrue(TimePeriodCalcUtils.checkIsTimePeriodIntersection(january, period(day(2026, 1, 31), day(2026, 2, 28))));
        // A period lying wholly inside january also intersects.
        assertTrue(TimePeriodCalcUtils.checkIsTimePeriodIntersection(january, period(day(2026, 1, 10), day(2026, 1, 12))));
        // February 1 is one day after january ends, so there is no overlap.
        assertFalse(TimePeriodCalcUtils.checkIsTimePeriodIntersection(january, period(day(2026, 2, 1), day(2026, 2, 28))));
        // A period whose start and end are both null never intersects.
        assertFalse(TimePeriodCalcUtils.checkIsTimePeriodIntersection(january, new TimePeriod()));
        // Jan 20 to Jan 5 is inverted, and it does not intersect even though both dates fall in
        // January.
        assertFalse(TimePeriodCalcUtils.checkIsTimePeriodIntersection(january, period(day(2026, 1, 20), day(2026, 1, 5))));
        List<TimePeriod> periods = new ArrayList<>();
        periods.add(period(day(2025, 1, 1), day(2025, 12, 31)));
        // The 2025 period ends the day before january starts, so the list check is false.
        assertFalse(TimePeriodCalcUtils.checkIsTimePeriodInTimeList(january, periods));
        periods.add(period(day(2025, 12, 1), day(2026, 1, 1)));
        // Adding a period that ends on 2026-01-01 makes it true, because one intersecting element
        // in the list is enough.
        assertTrue(TimePeriodCalcUtils.checkIsTimePeriodInTimeList(january, periods));
    }

    @Test
    void datesDropTheTimeAndHistoryEndsAt99991231() {
        // 15 hours and 1234 ms past midnight, which truncation must bring back to 00:00 on the
        // same day.
        Date afternoon = new Date(day(2026, 3, 4).getTime() + 15 * 3600_000L + 1234);
        assertEquals(day(2026, 3, 4), DateUtils.getNoTimeDate(afternoon));
        assertNull(DateUtils.getNoTimeDate(null));
        // The history maximum survives a trip through the default zone as 9999-12-31.
        assertEquals(LocalDate.of(9999, 12, 31), PtmmDateUtils.date2LocalDate(DateUtils.getHisMaxDate()));
        assertEquals(LocalDate.of(2026, 3, 4), PtmmDateUtils.date2LocalDate(day(2026, 3, 4)));
        assertNull(PtmmDateUtils.date2LocalDate(null));
        // The comparison is inclusive: the same day counts as equal-or-before.
        assertTrue(PtmmDateUtils.isEqualOrBefore(LocalDate.of(2026, 3, 4), LocalDate.of(2026, 3, 4)));
        assertFalse(PtmmDateUtils.isEqualOrBefore(LocalDate.of(2026, 3, 5), LocalDate.of(2026, 3, 4)));
    }

    @Test
    void andStopsAtTheFirstFailureWhileLinkRunsBothChecks() {
        List<String> ran = new ArrayList<>();
        // ran.add returns true, so fails records "first" and then returns false, while second
        // records "second" and returns true.
        KdPredicate<String> fails = s -> ran.add("first") && false;
        KdPredicate<String> second = s -> ran.add("second");
        assertFalse(fails.and(second).test("row"));
        // and short-circuited, so second never ran.
        assertEquals(Collections.singletonList("first"), ran);
        ran.clear();
        assertFalse(fails.link(second).test("row"));
        // link ran both checks, in order, even though the first one failed.
        assertEquals(java.util.Arrays.asList("first", "second"), ran);
        // A chain that is true at every step is true, whichever combinator joins it.
        assertTrue(second.link(second).and(second).test("row"));
    }

    @Test
    void projectMemberKeyIdentifiesByProjectAndPerson() {
        Map<ProjectMemberKey, String> members = new HashMap<>();
        members.put(new ProjectMemberKey("P-1", 7L), "member");
        assertEquals("member", members.get(new ProjectMemberKey("P-1", 7L)));
        // A different project with the same person is a different key.
        assertNull(members.get(new ProjectMemberKey("P-2", 7L)));
        // A null project does not match "P-1".
        assertNull(members.get(new ProjectMemberKey(null, 7L)));
        // Keys whose fields are both null equal each other and hash the same, so the lookup finds
        // "none".
        members.put(new ProjectMemberKey(null, null), "none");
        assertEquals("none", members.get(new ProjectMemberKey(null, null)));
    }

    @Test
    void enumLookupsByCodeAndEntryAndUnknownCodesFail() {
        // Looking up by type and looking up by code both return the constant they started from.
        assertEquals(AdjustTypeEnum.MEMBER_QUIT, AdjustTypeEnum.getEnumByType(AdjustTypeEnum.MEMBER_QUIT.getType()));
        assertEquals(AdjustTypeEnum.MEMBER_JOIN, AdjustTypeEnum.getEnumByCode(AdjustTypeEnum.MEMBER_JOIN.getCode()));
        // The type of a role join is the ADJUST_JOIN entry constant.
        assertEquals(AdjustEntryEnum.ADJUST_JOIN, AdjustTypeEnum.ROLE_JOIN.getType());
        // An unknown code throws rather than returning null.
        assertThrows(RuntimeException.class, () -> AdjustTypeEnum.getEnumByCode("9"));
        assertEquals("待提交", AdjustStatusEnum.getName("A"));
        assertEquals("处理中", AdjustStatusEnum.getEnumByCode("D").getName());
        // getName returns null for an unknown code, while getEnumByCode with null throws, so the
        // two lookups fail in different ways.
        assertNull(AdjustStatusEnum.getName("X"));
        assertThrows(RuntimeException.class, () -> AdjustStatusEnum.getEnumByCode(null));
    }

    @Test
    void statusColoursAndMapComparison() {
        // DONE gives fixed colour strings under the keys fc and bc, and a nested value under s,
        // then b, then l.
        Map<String, Object> colours = BillStatusColorUtil.getStatusColorMap(BillStatusColorEnum.DONE);
        assertEquals("#1BA854", colours.get("fc"));
        assertEquals("#F2FFF5", colours.get("bc"));
        assertEquals("1px_solid_#6DD18E", ((Map<?, ?>) ((Map<?, ?>) colours.get("s")).get("b")).get("l"));
        Map<String, Object> a = new HashMap<>();
        a.put("id", 1L);
        Map<String, Object> b = new HashMap<>();
        b.put("id", "1");
        // A numeric 1L and the string "1" compare as equal.
        assertTrue(MapUtils.mapCompare(a, b));
        b.put("id", null);
        // A null value against 1L compares as unequal.
        assertFalse(MapUtils.mapCompare(a, b));
        // A null map counts as equal to an empty one.
        assertTrue(MapUtils.mapCompare(null, new HashMap<>()));
    }

    @Test
    void jsonListsIgnoreUnknownPropertiesAndBadJsonIsABusinessError() {
        // Extra keys simply stay in each map, and personNum is read back as "P1".
        List<Map<String, Object>> rows = PtmmJSONUtils.deserialize("[{\"personNum\":\"P1\",\"extra\":1}]",
                new TypeReference<List<Map<String, Object>>>() {});
        assertEquals("P1", rows.get(0).get("personNum"));
        // Truncated JSON surfaces as KDBizException rather than as Jackson's own exception.
        assertThrows(kd.bos.exception.KDBizException.class,
                () -> PtmmJSONUtils.deserialize("[{", new TypeReference<List<Map<String, Object>>>() {}));
    }
}
