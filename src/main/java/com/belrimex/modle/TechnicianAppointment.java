package com.belrimex.modle;

import java.util.List;

/** A technician's bookable times, one entry per day. */
public class TechnicianAppointment extends BaseData {
	public List<TechnicianAppointmentInfo> data;

	public List<TechnicianAppointmentInfo> getData() {
		return data;
	}

	public class TechnicianAppointmentInfo {
		public String date;
		public List<TechnicianAppointmentList> list;

		public String getDate() {
			return date;
		}

		public List<TechnicianAppointmentList> getList() {
			return list;
		}

		/** A time slot; is_ok "1" when it can be booked. */
		public class TechnicianAppointmentList {
			public String time;
			public String is_ok;

			public String getTime() {
				return time;
			}

			public String getIs_ok() {
				return is_ok;
			}
		}
	}
}
