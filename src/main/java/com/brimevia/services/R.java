package com.brimevia.services;

/**
 * Resource identifiers of the services library.
 */
public final class R {

    private R() { }

    public static final class bool {
        public static final int accept_all_ssl_certificates = 0x7f040002;
        public static final int has_secure_authentication_token = 0x7f04000b;
        public static final int socket_io_has_heartbeat = 0x7f04000e;

        private bool() { }
    }

    public static final class integer {
        public static final int expiration_time = 0x7f0a0004;

        private integer() { }
    }

    public static final class string {
        public static final int app_name = 0x7f0f0026;
        public static final int box_services_url = 0x7f0f0027;
        public static final int device_info_free_ram = 0x7f0f0043;
        public static final int device_info_uptime = 0x7f0f0044;
        public static final int device_info_uptime_unknown = 0x7f0f0045;
        public static final int isp_access = 0x7f0f0058;
        public static final int isp_services_url = 0x7f0f0059;
        public static final int mac_network_interface = 0x7f0f0086;
        public static final int services_url = 0x7f0f0097;
        public static final int socket_io_services_url = 0x7f0f0098;
        public static final int store_magic = 0x7f0f009f;
        public static final int store_services_url = 0x7f0f00a0;

        private string() { }
    }
}
