/* Stand-in for the Baidu map SDK's route search (not served by any registry); held only as a field type. */
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
}
