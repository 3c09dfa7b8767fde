package com.aldaria.game;

public final class R
{
    public static final class array
    {
        public static final int Open_bin_options = 2131034142;

        public static final int Open_zip_options = 2131034141;

        public static final int aspect_ratio_entries = 2131034144;

        public static final int aspect_ratio_entryvalues = 2131034114;

        public static final int auto_sync_client_entries = 2131034154;

        public static final int auto_sync_client_entryvalues = 2131034123;

        public static final int exit_game_options = 2131034140;

        public static final int fast_forward_speed_entryvalues = 2131034115;

        public static final int fileEnding7Z = 2131034132;

        public static final int fileEndingAudio = 2131034136;

        public static final int fileEndingBin = 2131034134;

        public static final int fileEndingGBA_BIOS = 2131034133;

        public static final int fileEndingGba = 2131034128;

        public static final int fileEndingGbc = 2131034130;

        public static final int fileEndingGens = 2131034125;

        public static final int fileEndingGg = 2131034129;

        public static final int fileEndingImage = 2131034135;

        public static final int fileEndingNes = 2131034127;

        public static final int fileEndingPackage = 2131034137;

        public static final int fileEndingSnes = 2131034126;

        public static final int fileEndingVideo = 2131034139;

        public static final int fileEndingWebText = 2131034138;

        public static final int fileEndingZip = 2131034131;

        public static final int file_chooser_filters = 2131034112;

        public static final int frame_skip_entries = 2131034145;

        public static final int frame_skip_entryvalues = 2131034116;

        public static final int game_speed_entries = 2131034147;

        public static final int orientation_entries = 2131034152;

        public static final int orientation_entryvalues = 2131034122;

        public static final int refresh_rate_entries = 2131034146;

        public static final int refresh_rate_entryvalues = 2131034117;

        public static final int scaling_mode_entries = 2131034143;

        public static final int scaling_mode_entryvalues = 2131034113;

        public static final int second_controller_entries = 2131034148;

        public static final int second_controller_entryvalues = 2131034118;

        public static final int use_sensor_entries = 2131034149;

        public static final int use_sensor_entryvalues = 2131034119;

        public static final int vkeypad_layout_entries = 2131034151;

        public static final int vkeypad_layout_entryvalues = 2131034121;

        public static final int vkeypad_size_entries = 2131034150;

        public static final int vkeypad_size_entryvalues = 2131034120;

        public static final int vkeypadskin_entries = 2131034153;

        public static final int vkeypadskin_entryvalues = 2131034124;
    }

    public static final class attr
    {
        public static final int backgroundColor = 2130771970;

        public static final int icon = 2130771968;

        public static final int keywords = 2130771973;

        public static final int primaryTextColor = 2130771971;

        public static final int refreshInterval = 2130771974;

        public static final int secondaryTextColor = 2130771972;

        public static final int textColor = 2130771969;
    }

    public static final class drawable
    {
        public static final int advanced = 2130837504;

        public static final int app_icon = 2130837505;

        public static final int authenticate = 2130837506;

        public static final int delete = 2130837507;

        public static final int dl_download = 2130837508;

        public static final int dl_error = 2130837509;

        public static final int dl_finished = 2130837510;

        public static final int dl_paused = 2130837511;

        public static final int download = 2130837512;

        public static final int download_progress = 2130837513;

        public static final int dpad = 2130837514;

        public static final int dpad_button = 2130837515;

        public static final int folder = 2130837516;

        public static final int gba = 2130837517;

        public static final int gbc = 2130837518;

        public static final int gens = 2130837519;

        public static final int gens_button = 2130837520;

        public static final int gg = 2130837521;

        public static final int help = 2130837522;

        public static final int home = 2130837523;

        public static final int ic_menu_disconnect = 2130837524;

        public static final int ic_menu_fast_forward = 2130837525;

        public static final int ic_menu_netplay = 2130837526;

        public static final int ic_menu_open = 2130837527;

        public static final int ic_menu_refresh = 2130837528;

        public static final int ic_menu_speed = 2130837529;

        public static final int imei = 2130837530;

        public static final int nes = 2130837531;

        public static final int netplay = 2130837532;

        public static final int options = 2130837533;

        public static final int rom_buddy = 2130837534;

        public static final int rom_get = 2130837535;

        public static final int sdcard = 2130837536;

        public static final int search = 2130837537;

        public static final int skinpad = 2130837538;

        public static final int snes = 2130837539;

        public static final int snes_button = 2130837540;

        public static final int sound = 2130837541;

        public static final int text = 2130837542;

        public static final int upleveldir = 2130837543;

        public static final int vk_basic_buttons = 2130837544;

        public static final int vk_basic_extra_buttons = 2130837545;

        public static final int vk_basic_select_start_buttons = 2130837546;

        public static final int vk_buttons_1 = 2130837547;

        public static final int vk_buttons_2 = 2130837548;

        public static final int vk_dpad = 2130837549;

        public static final int vk_gens_buttons = 2130837550;

        public static final int vk_gens_extra_buttons = 2130837551;

        public static final int vk_gg_buttons = 2130837552;

        public static final int vk_select_start_buttons = 2130837553;

        public static final int vk_snes_buttons = 2130837554;

        public static final int vk_start_buttons = 2130837555;

        public static final int vk_tl_button_bottom = 2130837556;

        public static final int vk_tl_button_top = 2130837557;

        public static final int vk_tr_button_bottom = 2130837558;

        public static final int vk_tr_button_top = 2130837559;

        public static final int web = 2130837560;

        public static final int zip = 2130837561;
    }

    public static final class id
    {
        public static final int LinearLayout01 = 2131296264;

        public static final int actvWord = 2131296272;

        public static final int adview = 2131296267;

        public static final int button_scan = 2131296263;

        public static final int cheat_code = 2131296256;

        public static final int cheat_name = 2131296257;

        public static final int clear_word = 2131296273;

        public static final int detail = 2131296286;

        public static final int download_word = 2131296274;

        public static final int empty = 2131296258;

        public static final int empty_text = 2131296276;

        public static final int emulator = 2131296268;

        public static final int gba_emulator = 2131296275;

        public static final int goto_root = 2131296270;

        public static final int goto_sdcard = 2131296269;

        public static final int id_download_button = 2131296283;

        public static final int id_download_eta = 2131296293;

        public static final int id_download_folder = 2131296290;

        public static final int id_download_icon = 2131296289;

        public static final int id_download_name = 2131296291;

        public static final int id_download_progress = 2131296294;

        public static final int id_download_speed = 2131296292;

        public static final int id_download_total_size = 2131296295;

        public static final int id_localrom_path = 2131296282;

        public static final int id_rating = 2131296279;

        public static final int id_ratingbar = 2131296280;

        public static final int id_rom_file = 2131296281;

        public static final int id_task_list = 2131296266;

        public static final int ip_address = 2131296296;

        public static final int menu_add_cheat = 2131296299;

        public static final int menu_bluetooth_client = 2131296310;

        public static final int menu_bluetooth_server = 2131296309;

        public static final int menu_cheats = 2131296314;

        public static final int menu_close = 2131296304;

        public static final int menu_fast_forward = 2131296303;

        public static final int menu_help = 2131296318;

        public static final int menu_load_state = 2131296300;

        public static final int menu_netplay_connect = 2131296308;

        public static final int menu_netplay_disconnect = 2131296313;

        public static final int menu_netplay_sync = 2131296307;

        public static final int menu_new_profile = 2131296316;

        public static final int menu_power = 2131296315;

        public static final int menu_reset = 2131296305;

        public static final int menu_save_state = 2131296301;

        public static final int menu_screenshot = 2131296306;

        public static final int menu_search_rom = 2131296317;

        public static final int menu_settings = 2131296302;

        public static final int menu_wifi_client = 2131296312;

        public static final int menu_wifi_server = 2131296311;

        public static final int name = 2131296285;

        public static final int new_devices = 2131296262;

        public static final int paired_devices = 2131296260;

        public static final int path = 2131296271;

        public static final int play_gba = 2131296277;

        public static final int port = 2131296297;

        public static final int profile_name = 2131296278;

        public static final int rate_bar = 2131296265;

        public static final int screenshot = 2131296284;

        public static final int seekbar = 2131296288;

        public static final int title_new_devices = 2131296261;

        public static final int title_paired_devices = 2131296259;

        public static final int tvWordItem = 2131296298;

        public static final int value = 2131296287;
    }

    public static final class layout
    {
        public static final int cheat = 2130903040;

        public static final int cheats = 2130903041;

        public static final int device_list = 2130903042;

        public static final int device_name = 2130903043;

        public static final int download_list = 2130903044;

        public static final int download_list_ad = 2130903045;

        public static final int emulator = 2130903046;

        public static final int emulator_ad = 2130903047;

        public static final int file_picker = 2130903048;

        public static final int file_picker_ad = 2130903049;

        public static final int game_list = 2130903050;

        public static final int game_list_ad = 2130903051;

        public static final int gba_emulator = 2130903052;

        public static final int new_cheat = 2130903053;

        public static final int new_profile = 2130903054;

        public static final int rom_details = 2130903055;

        public static final int save_load_item = 2130903056;

        public static final int seekbar_item = 2130903057;

        public static final int shortcut = 2130903058;

        public static final int task_list = 2130903059;

        public static final int wifi_connect = 2130903060;

        public static final int word_list_item = 2130903061;
    }

    public static final class menu
    {
        public static final int cheats = 2131230720;

        public static final int gbaemulator = 2131230721;

        public static final int gbcemulator = 2131230722;

        public static final int gensemulator = 2131230723;

        public static final int ggemulator = 2131230724;

        public static final int key_profiles = 2131230725;

        public static final int main = 2131230726;

        public static final int nesemulator = 2131230727;

        public static final int snesemulator = 2131230728;
    }

    public static final class string
    {
        public static final int IMEI_title = 2131165195;

        public static final int about = 2131165419;

        public static final int aboutapp_developer_uri = 2131165193;

        public static final int aboutapp_get = 2131165192;

        public static final int aboutapp_market_uri = 2131165194;

        public static final int accurate_rendering = 2131165334;

        public static final int accurate_rendering_prompt = 2131165336;

        public static final int accurate_rendering_summary = 2131165335;

        public static final int advanced = 2131165415;

        public static final int advanced_settings = 2131165416;

        public static final int app_about = 2131165420;

        public static final int app_label = 2131165184;

        public static final int aspect_ratio = 2131165322;

        public static final int audio_settings = 2131165314;

        public static final int authenticate = 2131165248;

        public static final int authenticate_game_message = 2131165258;

        public static final int authenticate_game_title = 2131165257;

        public static final int auto_sync_client = 2131165395;

        public static final int auto_sync_client_interval = 2131165396;

        public static final int bios_name_not_match = 2131165227;

        public static final int bios_not_found = 2131165226;

        public static final int bluetooth_client = 2131165271;

        public static final int bluetooth_server = 2131165270;

        public static final int bluetooth_server_listening = 2131165288;

        public static final int browse_bios = 2131165232;

        public static final int button_scan = 2131165305;

        public static final int buy_button = 2131165188;

        public static final int buy_aldaria = 2131165422;

        public static final int buy_message = 2131165187;

        public static final int c_core = 2131165417;

        public static final int c_core_summary = 2131165418;

        public static final int cheat_code = 2131165308;

        public static final int cheat_name = 2131165309;

        public static final int cheating = 2131165398;

        public static final int cheats = 2131165279;

        public static final int client_connecting = 2131165287;

        public static final int close = 2131165280;

        public static final int connect_failed = 2131165283;

        public static final int connection_closed = 2131165282;

        public static final int copyright_message = 2131165191;

        public static final int copyright_title = 2131165190;

        public static final int current_dir = 2131165197;

        public static final int detail_status_downloading = 2131165212;

        public static final int detail_status_elapsed = 2131165216;

        public static final int detail_status_error = 2131165215;

        public static final int detail_status_finished = 2131165214;

        public static final int detail_status_paused = 2131165213;

        public static final int detail_status_remain = 2131165217;

        public static final int disable_extra_buttons = 2131165382;

        public static final int display_settings = 2131165404;

        public static final int downlaod_bios = 2131165231;

        public static final int downlaod_gba_bios = 2131165233;

        public static final int download_file_found = 2131165219;

        public static final int download_open_game_folder = 2131165211;

        public static final int download_rom = 2131165243;

        public static final int dpad_4way = 2131165363;

        public static final int dpad_4way_summary = 2131165365;

        public static final int dpad_deadzone = 2131165364;

        public static final int empty_download_history = 2131165246;

        public static final int emulator_service_running = 2131165185;

        public static final int enable = 2131165349;

        public static final int enable_apu = 2131165315;

        public static final int enable_apu_summary = 2131165316;

        public static final int enable_cheats = 2131165399;

        public static final int enable_game_genie = 2131165401;

        public static final int enable_hires = 2131165332;

        public static final int enable_hires_summary = 2131165333;

        public static final int enable_light_gun = 2131165354;

        public static final int enable_light_gun_summary = 2131165355;

        public static final int enable_sensor = 2131165389;

        public static final int enable_sensor_summary = 2131165400;

        public static final int enable_sound = 2131165319;

        public static final int enable_trackball = 2131165387;

        public static final int enable_transparency = 2131165330;

        public static final int enable_transparency_summary = 2131165331;

        public static final int enable_vibrator = 2131165360;

        public static final int enable_vkeypad = 2131165361;

        public static final int fast_forward = 2131165273;

        public static final int fast_forward_speed = 2131165323;

        public static final int flip_screen = 2131165405;

        public static final int flip_screen_summary = 2131165406;

        public static final int frame_skip_mode = 2131165325;

        public static final int frame_skip_settings = 2131165324;

        public static final int full_screen_mode = 2131165407;

        public static final int full_screen_mode_summary = 2131165408;

        public static final int game_genie_rom = 2131165402;

        public static final int game_key_bindings = 2131165340;

        public static final int game_reset_needed_prompt = 2131165312;

        public static final int game_speed = 2131165265;

        public static final int game_speed_title = 2131165256;

        public static final int gamepad_1 = 2131165347;

        public static final int gamepad_2 = 2131165348;

        public static final int gamepad_A = 2131165438;

        public static final int gamepad_A_turbo = 2131165450;

        public static final int gamepad_B = 2131165439;

        public static final int gamepad_B_turbo = 2131165451;

        public static final int gamepad_C = 2131165440;

        public static final int gamepad_TL = 2131165444;

        public static final int gamepad_TL_TR = 2131165446;

        public static final int gamepad_TR = 2131165445;

        public static final int gamepad_X = 2131165441;

        public static final int gamepad_Y = 2131165442;

        public static final int gamepad_Z = 2131165443;

        public static final int gamepad_button_1 = 2131165452;

        public static final int gamepad_button_2 = 2131165453;

        public static final int gamepad_down = 2131165428;

        public static final int gamepad_down_left = 2131165433;

        public static final int gamepad_down_right = 2131165434;

        public static final int gamepad_left = 2131165429;

        public static final int gamepad_mode = 2131165435;

        public static final int gamepad_right = 2131165430;

        public static final int gamepad_select = 2131165436;

        public static final int gamepad_start = 2131165437;

        public static final int gamepad_superscope_cursor = 2131165449;

        public static final int gamepad_superscope_pause = 2131165448;

        public static final int gamepad_superscope_turbo = 2131165447;

        public static final int gamepad_up = 2131165427;

        public static final int gamepad_up_left = 2131165431;

        public static final int gamepad_up_right = 2131165432;

        public static final int gba_bios = 2131165234;

        public static final int gba_bios_file = 2131165235;

        public static final int gba_game = 2131165240;

        public static final int help = 2131165247;

        public static final int hide_buttons = 2131165380;

        public static final int hide_controls = 2131165378;

        public static final int hide_dpad = 2131165379;

        public static final int hide_extra_buttons = 2131165381;

        public static final int hide_select_start = 2131165383;

        public static final int hide_shoulders = 2131165384;

        public static final int in_between_press = 2131165371;

        public static final int in_between_press_summary = 2131165372;

        public static final int input_settings = 2131165337;

        public static final int invalid_cheat_code = 2131165310;

        public static final int invalid_dir = 2131165238;

        public static final int invalid_ip_address = 2131165291;

        public static final int invalid_port = 2131165292;

        public static final int ip_address = 2131165289;

        public static final int key_clear = 2131165426;

        public static final int key_mappings = 2131165345;

        public static final int key_mappings_summary = 2131165346;

        public static final int key_none = 2131165424;

        public static final int key_profiles = 2131165293;

        public static final int key_settings = 2131165338;

        public static final int key_settings_summary = 2131165339;

        public static final int key_unknown = 2131165425;

        public static final int later_button = 2131165189;

        public static final int launcher_shortcut_name = 2131165186;

        public static final int layout_margin = 2131165386;

        public static final int load_bios_failed = 2131165230;

        public static final int load_bios_success = 2131165229;

        public static final int load_bios_title = 2131165228;

        public static final int load_profile = 2131165297;

        public static final int load_rom_failed = 2131165249;

        public static final int load_state = 2131165278;

        public static final int load_state_title = 2131165254;

        public static final int max_frame_skips = 2131165326;

        public static final int max_frame_skips_summary = 2131165327;

        public static final int max_frames_ahead = 2131165393;

        public static final int max_frames_ahead_summary = 2131165394;

        public static final int menu_delete = 2131165199;

        public static final int menu_edit = 2131165198;

        public static final int menu_play = 2131165200;

        public static final int message_7zip = 2131165224;

        public static final int multi_buttons_press = 2131165366;

        public static final int multi_buttons_press_summary = 2131165367;

        public static final int netplay_connect = 2131165266;

        public static final int netplay_disconnect = 2131165267;

        public static final int netplay_settings = 2131165392;

        public static final int netplay_sync = 2131165272;

        public static final int network_status_fail = 2131165222;

        public static final int new_cheat = 2131165307;

        public static final int new_profile = 2131165294;

        public static final int new_profile_error = 2131165296;

        public static final int new_profile_title = 2131165295;

        public static final int no_cheats_help = 2131165306;

        public static final int no_fast_forward = 2131165274;

        public static final int no_files_in_folder = 2131165237;

        public static final int none_found = 2131165302;

        public static final int none_paired = 2131165301;

        public static final int open_bin = 2131165455;

        public static final int open_zip = 2131165454;

        public static final int orientation = 2131165409;

        public static final int orientation_summary = 2131165410;

        public static final int other_settings = 2131165397;

        public static final int overwrite_download_file_option = 2131165220;

        public static final int point_size_press = 2131165373;

        public static final int point_size_press_summary = 2131165374;

        public static final int point_size_press_threshold = 2131165375;

        public static final int port = 2131165290;

        public static final int power = 2131165264;

        public static final int press_key_prompt = 2131165423;

        public static final int protocol_incompatible = 2131165284;

        public static final int quick_load = 2131165352;

        public static final int quick_load_on_start = 2131165411;

        public static final int quick_load_on_start_summary = 2131165412;

        public static final int quick_save = 2131165353;

        public static final int quit = 2131165281;

        public static final int quit_game_title = 2131165253;

        public static final int refresh = 2131165239;

        public static final int refresh_rate = 2131165328;

        public static final int refresh_rate_summary = 2131165329;

        public static final int replace_game_message = 2131165252;

        public static final int replace_game_title = 2131165251;

        public static final int reset = 2131165263;

        public static final int restart_game_prompt = 2131165318;

        public static final int rom_buddy = 2131165244;

        public static final int rom_gba = 2131165208;

        public static final int rom_gbc = 2131165209;

        public static final int rom_genesis = 2131165207;

        public static final int rom_get = 2131165245;

        public static final int rom_gg = 2131165210;

        public static final int rom_home = 2131165201;

        public static final int rom_nes = 2131165206;

        public static final int rom_not_supported = 2131165250;

        public static final int rom_snes = 2131165205;

        public static final int save_profile = 2131165298;

        public static final int save_state = 2131165277;

        public static final int save_state_title = 2131165255;

        public static final int scaling_mode = 2131165321;

        public static final int scanning = 2131165299;

        public static final int screenshot = 2131165275;

        public static final int screenshot_saved = 2131165276;

        public static final int sdcard_home = 2131165202;

        public static final int search_download = 2131165203;

        public static final int search_download_rom = 2131165242;

        public static final int search_rom_online = 2131165204;

        public static final int search_roms = 2131165421;

        public static final int second_controller = 2131165344;

        public static final int second_controller_summary = 2131165343;

        public static final int select_device = 2131165300;

        public static final int sensor_sensitivity = 2131165391;

        public static final int settings = 2131165262;

        public static final int settings_title = 2131165311;

        public static final int shortcut_keys = 2131165351;

        public static final int shortcut_name = 2131165241;

        public static final int six_button_pad = 2131165341;

        public static final int six_button_pad_summary = 2131165342;

        public static final int slot_empty = 2131165261;

        public static final int slot_nth = 2131165260;

        public static final int slot_quick = 2131165259;

        public static final int sound_and_display_settings = 2131165313;

        public static final int sound_volume = 2131165317;

        public static final int super_scope = 2131165350;

        public static final int superpad_unsupported = 2131165362;

        public static final int threshold = 2131165368;

        public static final int title_7zip = 2131165223;

        public static final int title_network_status = 2131165221;

        public static final int title_other_devices = 2131165304;

        public static final int title_paired_devices = 2131165303;

        public static final int title_remove_download_file = 2131165218;

        public static final int title_select_bios = 2131165225;

        public static final int title_select_rom = 2131165236;

        public static final int trackball_sensitivity = 2131165388;

        public static final int two_buttons_press = 2131165370;

        public static final int up_one_level = 2131165196;

        public static final int use_input_method = 2131165413;

        public static final int use_input_method_summary = 2131165414;

        public static final int use_sensor = 2131165390;

        public static final int user_settings = 2131165403;

        public static final int video_settings = 2131165320;

        public static final int vkeypad_layout = 2131165385;

        public static final int vkeypad_settings = 2131165356;

        public static final int vkeypad_settings_summary = 2131165357;

        public static final int vkeypad_size = 2131165376;

        public static final int vkeypad_skin_settings = 2131165369;

        public static final int vkeypad_transparency = 2131165377;

        public static final int vkeypadskin = 2131165358;

        public static final int vkeypadskin_summary = 2131165359;

        public static final int wifi_client = 2131165269;

        public static final int wifi_not_available = 2131165285;

        public static final int wifi_server = 2131165268;

        public static final int wifi_server_listening = 2131165286;
    }

    public static final class style
    {
        public static final int CodeFont = 2131099648;

        public static final int RateFont = 2131099650;

        public static final int TitleFont = 2131099649;
    }

    public static final class styleable
    {
        public static final int[] IconPreferenceScreen = new int[] { 2130771968 };

        public static final int IconPreferenceScreen_icon = 0;

        public static final int[] com_admob_android_ads_AdView = { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };

        public static final int com_admob_android_ads_AdView_backgroundColor = 1;

        public static final int com_admob_android_ads_AdView_keywords = 4;

        public static final int com_admob_android_ads_AdView_primaryTextColor = 2;

        public static final int com_admob_android_ads_AdView_refreshInterval = 5;

        public static final int com_admob_android_ads_AdView_secondaryTextColor = 3;

        public static final int com_admob_android_ads_AdView_textColor = 0;
    }

    public static final class xml
    {
        public static final int about = 2130968576;

        public static final int advance_settings = 2130968577;

        public static final int dpad_and_keyboard_settings = 2130968578;

        public static final int gba_settings = 2130968579;

        public static final int gbc_settings = 2130968580;

        public static final int gens_settings = 2130968581;

        public static final int gg_settings = 2130968582;

        public static final int nes_settings = 2130968583;

        public static final int netplay_settings = 2130968584;

        public static final int snes_settings = 2130968585;

        public static final int sound_and_display_settings = 2130968586;
    }
}
