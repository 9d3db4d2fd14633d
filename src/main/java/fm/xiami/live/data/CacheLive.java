package fm.xiami.live.data;

import com.j256.ormlite.field.DatabaseField;

/**
 * 缓存的演出列表，每次从服务器取回后整表替换
 */
public class CacheLive {
        @DatabaseField(generatedId = true)
        Integer id;

        @DatabaseField
        int liveid;

        @DatabaseField
        String name;

        @DatabaseField
        String address;

        @DatabaseField
        String time;

        @DatabaseField
        String logo;

        @DatabaseField
        String url;

        @DatabaseField
        int level;

        public int getLiveid() {
                return liveid;
        }

        public void setLiveid(int liveid) {
                this.liveid = liveid;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getAddress() {
                return address;
        }

        public void setAddress(String address) {
                this.address = address;
        }

        public String getTime() {
                return time;
        }

        public void setTime(String time) {
                this.time = time;
        }

        public String getLogo() {
                return logo;
        }

        public void setLogo(String logo) {
                this.logo = logo;
        }

        public String getUrl() {
                return url;
        }

        public void setUrl(String url) {
                this.url = url;
        }

        public int getLevel() {
                return level;
        }

        public void setLevel(int level) {
                this.level = level;
        }
}
