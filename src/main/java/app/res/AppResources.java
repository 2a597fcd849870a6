/*
 * Holds Android resource identifiers as public static int fields, grouped into nested classes by
 * resource kind, with no methods anywhere. Two kinds of field sit side by side. Ones named by a
 * kind prefix plus a number hold that same number as a literal. Ones with readable names copy the
 * matching R field when their nested class is first initialized. StyleableIds adds two int arrays
 * and index fields that point into them, so array order and index values must change together. No
 * field is final, so an assignment anywhere is seen by every later reader.
 */
package app.res;

import com.velbeto.esportsclub.R;

/**
 * The outer class runs no code of its own. Each nested class below is initialized separately, the
 * first time one of its fields is read, so the R reads inside IdIds run only when some code first
 * touches an IdIds field, not when another group is used. The lowercase classes id and layout
 * follow the same rule. The fields are plain static ints rather than compile-time constants, so
 * callers read them at run time and cannot use them as switch case labels or annotation values.
 */
public final class AppResources {

    /**
     * Six animation ids written as literals. The values run 2130771996 to 2130771999 and then jump
     * to 2130772001 and 2130772002, so the set is not one contiguous range. Stepping from the
     * first value by a fixed offset would reach 2130772000, which no field here holds.
     */
    public static final class AnimIds {

        /**
         * Every numbered field in this file keeps the rule that its value equals the number in its
         * name, here 2130771996 in both places. Changing one side without the other makes searches
         * by name and by value disagree. The field is not final, so the compiler does not inline
         * it, and a later assignment at run time is seen by every reader.
         */
        public static int anim2130771996 = 2130771996;
        public static int anim2130771997 = 2130771997;
        public static int anim2130771998 = 2130771998;
        public static int anim2130771999 = 2130771999;
        public static int anim2130772001 = 2130772001;
        public static int anim2130772002 = 2130772002;

    }

    /**
     * Ten array ids with consecutive values, listed in ascending order with no gaps. Counting from
     * zero, the nth field holds 2130903040 plus n, so the last field, array2130903049, is
     * 2130903040 plus 9.
     */
    public static final class ArrayIds {

        public static int array2130903040 = 2130903040;
        public static int array2130903041 = 2130903041;
        public static int array2130903042 = 2130903042;
        public static int array2130903043 = 2130903043;
        public static int array2130903044 = 2130903044;
        public static int array2130903045 = 2130903045;
        public static int array2130903046 = 2130903046;
        public static int array2130903047 = 2130903047;
        public static int array2130903048 = 2130903048;
        public static int array2130903049 = 2130903049;

    }

    /**
     * Eighteen attribute ids. Each value appears exactly once across the two arrays in
     * StyleableIds: the nine in the run 2130969586 to 2130969594 form styleableSecondIds, and the
     * other nine form styleableFirstIds. The arrays hold their own literals rather than reading
     * these fields, so a value changed here leaves the arrays untouched, and both copies must be
     * edited together.
     */
    public static final class AttrIds {

        /**
         * 2130968578 is element 0 of styleableFirstIds. Its index field,
         * styleableFirstIndex2130968578, gets 0 only by having no initializer.
         */
        public static int attr2130968578 = 2130968578;
        public static int attr2130968897 = 2130968897;
        public static int attr2130968898 = 2130968898;
        public static int attr2130968899 = 2130968899;
        public static int attr2130968976 = 2130968976;
        public static int attr2130969165 = 2130969165;
        public static int attr2130969544 = 2130969544;
        /**
         * These nine fields, 2130969586 through 2130969594 with no gap, are styleableSecondIds in
         * the same order, so attr2130969586 sits at position 0 and attr2130969594 at position 8.
         */
        public static int attr2130969586 = 2130969586;
        public static int attr2130969587 = 2130969587;
        public static int attr2130969588 = 2130969588;
        public static int attr2130969589 = 2130969589;
        public static int attr2130969590 = 2130969590;
        public static int attr2130969591 = 2130969591;
        public static int attr2130969592 = 2130969592;
        public static int attr2130969593 = 2130969593;
        public static int attr2130969594 = 2130969594;
        /**
         * attr2130969660 and the next field come after the consecutive run in this list, but they
         * belong to styleableFirstIds, at positions 7 and 8.
         */
        public static int attr2130969660 = 2130969660;
        public static int attr2130969823 = 2130969823;

    }

    /**
     * Colour ids: a long block of literals followed by three readable fields backed by R.color.
     * The literal block is not sorted, and order has no effect on lookups, because code reads each
     * field by its name.
     */
    public static final class ColorIds {

        /**
         * Near the top, the block is laid out in rows of six where each column grows by one from
         * row to row. The first row is 2131099707, 2131099788, 2131099886, 2131099940, 2131100648
         * and 2131100720, and the second row is each of those plus one.
         */
        public static int color2131099707 = 2131099707;
        public static int color2131099788 = 2131099788;
        public static int color2131099886 = 2131099886;
        public static int color2131099940 = 2131099940;
        public static int color2131100648 = 2131100648;
        public static int color2131100720 = 2131100720;
        public static int color2131099708 = 2131099708;
        public static int color2131099789 = 2131099789;
        public static int color2131099887 = 2131099887;
        public static int color2131099941 = 2131099941;
        public static int color2131100649 = 2131100649;
        public static int color2131100721 = 2131100721;
        public static int color2131099709 = 2131099709;
        public static int color2131099790 = 2131099790;
        public static int color2131099888 = 2131099888;
        public static int color2131099942 = 2131099942;
        public static int color2131100650 = 2131100650;
        public static int color2131100722 = 2131100722;
        public static int color2131099710 = 2131099710;
        public static int color2131099791 = 2131099791;
        public static int color2131099889 = 2131099889;
        public static int color2131099943 = 2131099943;
        public static int color2131100651 = 2131100651;
        public static int color2131100723 = 2131100723;
        public static int color2131099711 = 2131099711;
        public static int color2131099792 = 2131099792;
        public static int color2131099890 = 2131099890;
        public static int color2131099944 = 2131099944;
        public static int color2131100652 = 2131100652;
        public static int color2131100724 = 2131100724;
        public static int color2131099712 = 2131099712;
        public static int color2131099793 = 2131099793;
        public static int color2131099891 = 2131099891;
        public static int color2131099945 = 2131099945;
        public static int color2131100653 = 2131100653;
        public static int color2131100725 = 2131100725;
        public static int color2131099713 = 2131099713;
        public static int color2131099794 = 2131099794;
        public static int color2131099892 = 2131099892;
        public static int color2131099946 = 2131099946;
        public static int color2131100654 = 2131100654;
        public static int color2131100726 = 2131100726;
        public static int color2131099714 = 2131099714;
        public static int color2131099795 = 2131099795;
        public static int color2131099893 = 2131099893;
        public static int color2131099947 = 2131099947;
        public static int color2131100655 = 2131100655;
        public static int color2131100727 = 2131100727;
        public static int color2131099715 = 2131099715;
        public static int color2131099796 = 2131099796;
        public static int color2131099894 = 2131099894;
        public static int color2131099948 = 2131099948;
        public static int color2131100656 = 2131100656;
        public static int color2131100728 = 2131100728;
        public static int color2131099716 = 2131099716;
        public static int color2131099797 = 2131099797;
        public static int color2131099895 = 2131099895;
        public static int color2131099949 = 2131099949;
        public static int color2131100657 = 2131100657;
        public static int color2131100729 = 2131100729;
        public static int color2131099717 = 2131099717;
        public static int color2131099798 = 2131099798;
        public static int color2131099896 = 2131099896;
        public static int color2131099950 = 2131099950;
        public static int color2131100658 = 2131100658;
        public static int color2131100730 = 2131100730;
        public static int color2131099718 = 2131099718;
        public static int color2131099799 = 2131099799;
        public static int color2131099897 = 2131099897;
        public static int color2131099951 = 2131099951;
        public static int color2131100659 = 2131100659;
        public static int color2131100731 = 2131100731;
        public static int color2131099719 = 2131099719;
        public static int color2131099800 = 2131099800;
        public static int color2131099898 = 2131099898;
        public static int color2131099952 = 2131099952;
        public static int color2131100660 = 2131100660;
        /**
         * Columns do not always step by one. After 2131100731 the sixth column jumps to 2131100734
         * in this row, and in the next row the fifth column jumps from 2131100660 to 2131100669.
         * The values therefore cannot be rebuilt from a start and a stride.
         */
        public static int color2131100734 = 2131100734;
        public static int color2131099720 = 2131099720;
        public static int color2131099801 = 2131099801;
        public static int color2131099899 = 2131099899;
        public static int color2131099953 = 2131099953;
        public static int color2131100669 = 2131100669;
        public static int color2131100735 = 2131100735;
        public static int color2131099727 = 2131099727;
        public static int color2131099802 = 2131099802;
        public static int color2131099902 = 2131099902;
        public static int color2131099954 = 2131099954;
        public static int color2131100670 = 2131100670;
        public static int color2131100736 = 2131100736;
        public static int color2131099728 = 2131099728;
        public static int color2131099803 = 2131099803;
        public static int color2131099903 = 2131099903;
        public static int color2131099955 = 2131099955;
        public static int color2131100671 = 2131100671;
        public static int color2131100737 = 2131100737;
        public static int color2131099729 = 2131099729;
        public static int color2131099804 = 2131099804;
        public static int color2131099904 = 2131099904;
        public static int color2131099956 = 2131099956;
        public static int color2131100672 = 2131100672;
        public static int color2131100738 = 2131100738;
        public static int color2131099730 = 2131099730;
        public static int color2131099805 = 2131099805;
        public static int color2131099905 = 2131099905;
        public static int color2131099957 = 2131099957;
        public static int color2131100673 = 2131100673;
        public static int color2131100739 = 2131100739;
        public static int color2131099731 = 2131099731;
        public static int color2131099806 = 2131099806;
        public static int color2131099906 = 2131099906;
        /**
         * From this row the fourth column switches to another run, 2131100557 and then 2131100615
         * upward, while the other five columns keep stepping.
         */
        public static int color2131100557 = 2131100557;
        public static int color2131100674 = 2131100674;
        public static int color2131100740 = 2131100740;
        public static int color2131099732 = 2131099732;
        public static int color2131099807 = 2131099807;
        public static int color2131099907 = 2131099907;
        public static int color2131100615 = 2131100615;
        public static int color2131100675 = 2131100675;
        public static int color2131100741 = 2131100741;
        public static int color2131099733 = 2131099733;
        public static int color2131099808 = 2131099808;
        public static int color2131099908 = 2131099908;
        public static int color2131100616 = 2131100616;
        public static int color2131100676 = 2131100676;
        public static int color2131100742 = 2131100742;
        public static int color2131099734 = 2131099734;
        public static int color2131099809 = 2131099809;
        public static int color2131099909 = 2131099909;
        public static int color2131100617 = 2131100617;
        public static int color2131100677 = 2131100677;
        public static int color2131100743 = 2131100743;
        public static int color2131099735 = 2131099735;
        public static int color2131099810 = 2131099810;
        public static int color2131099910 = 2131099910;
        public static int color2131100618 = 2131100618;
        public static int color2131100678 = 2131100678;
        public static int color2131100744 = 2131100744;
        public static int color2131099736 = 2131099736;
        public static int color2131099811 = 2131099811;
        public static int color2131099911 = 2131099911;
        public static int color2131100619 = 2131100619;
        public static int color2131100679 = 2131100679;
        public static int color2131100745 = 2131100745;
        public static int color2131099749 = 2131099749;
        public static int color2131099812 = 2131099812;
        public static int color2131099912 = 2131099912;
        public static int color2131100620 = 2131100620;
        public static int color2131100680 = 2131100680;
        public static int color2131100746 = 2131100746;
        public static int color2131099750 = 2131099750;
        public static int color2131099813 = 2131099813;
        public static int color2131099913 = 2131099913;
        public static int color2131100621 = 2131100621;
        public static int color2131100681 = 2131100681;
        public static int color2131100747 = 2131100747;
        /**
         * Rows of seven start here, because 2131099675 opens a new column in front of the earlier
         * six. The row reads 2131099675, 2131099751, 2131099814, 2131099914, 2131100622,
         * 2131100682 and 2131100748. After the row ending 2131100752, rows are six long again.
         */
        public static int color2131099675 = 2131099675;
        public static int color2131099751 = 2131099751;
        public static int color2131099814 = 2131099814;
        public static int color2131099914 = 2131099914;
        public static int color2131100622 = 2131100622;
        public static int color2131100682 = 2131100682;
        public static int color2131100748 = 2131100748;
        public static int color2131099676 = 2131099676;
        public static int color2131099752 = 2131099752;
        public static int color2131099815 = 2131099815;
        public static int color2131099915 = 2131099915;
        public static int color2131100623 = 2131100623;
        public static int color2131100683 = 2131100683;
        public static int color2131100749 = 2131100749;
        public static int color2131099677 = 2131099677;
        public static int color2131099753 = 2131099753;
        public static int color2131099816 = 2131099816;
        public static int color2131099916 = 2131099916;
        public static int color2131100624 = 2131100624;
        public static int color2131100684 = 2131100684;
        public static int color2131100750 = 2131100750;
        public static int color2131099678 = 2131099678;
        public static int color2131099754 = 2131099754;
        public static int color2131099817 = 2131099817;
        public static int color2131099917 = 2131099917;
        public static int color2131100625 = 2131100625;
        public static int color2131100685 = 2131100685;
        public static int color2131100751 = 2131100751;
        public static int color2131099679 = 2131099679;
        public static int color2131099755 = 2131099755;
        public static int color2131099818 = 2131099818;
        public static int color2131099918 = 2131099918;
        public static int color2131100626 = 2131100626;
        public static int color2131100686 = 2131100686;
        public static int color2131100752 = 2131100752;
        public static int color2131099680 = 2131099680;
        public static int color2131099756 = 2131099756;
        public static int color2131099819 = 2131099819;
        public static int color2131099919 = 2131099919;
        public static int color2131100627 = 2131100627;
        public static int color2131100687 = 2131100687;
        public static int color2131099681 = 2131099681;
        public static int color2131099757 = 2131099757;
        public static int color2131099862 = 2131099862;
        public static int color2131099920 = 2131099920;
        public static int color2131100628 = 2131100628;
        public static int color2131100688 = 2131100688;
        public static int color2131099682 = 2131099682;
        public static int color2131099758 = 2131099758;
        public static int color2131099867 = 2131099867;
        public static int color2131099921 = 2131099921;
        public static int color2131100629 = 2131100629;
        public static int color2131100689 = 2131100689;
        public static int color2131099683 = 2131099683;
        public static int color2131099759 = 2131099759;
        public static int color2131099868 = 2131099868;
        public static int color2131099922 = 2131099922;
        public static int color2131100630 = 2131100630;
        public static int color2131100690 = 2131100690;
        public static int color2131099684 = 2131099684;
        public static int color2131099760 = 2131099760;
        public static int color2131099869 = 2131099869;
        public static int color2131099923 = 2131099923;
        public static int color2131100631 = 2131100631;
        public static int color2131100691 = 2131100691;
        public static int color2131099685 = 2131099685;
        public static int color2131099761 = 2131099761;
        public static int color2131099870 = 2131099870;
        public static int color2131099924 = 2131099924;
        public static int color2131100632 = 2131100632;
        public static int color2131100692 = 2131100692;
        public static int color2131099686 = 2131099686;
        public static int color2131099762 = 2131099762;
        public static int color2131099871 = 2131099871;
        public static int color2131099925 = 2131099925;
        public static int color2131100633 = 2131100633;
        public static int color2131100693 = 2131100693;
        public static int color2131099687 = 2131099687;
        public static int color2131099763 = 2131099763;
        public static int color2131099872 = 2131099872;
        public static int color2131099926 = 2131099926;
        public static int color2131100634 = 2131100634;
        public static int color2131100694 = 2131100694;
        public static int color2131099688 = 2131099688;
        public static int color2131099764 = 2131099764;
        public static int color2131099873 = 2131099873;
        public static int color2131099927 = 2131099927;
        public static int color2131100635 = 2131100635;
        public static int color2131100695 = 2131100695;
        public static int color2131099695 = 2131099695;
        public static int color2131099765 = 2131099765;
        public static int color2131099874 = 2131099874;
        public static int color2131099928 = 2131099928;
        public static int color2131100636 = 2131100636;
        public static int color2131100696 = 2131100696;
        public static int color2131099696 = 2131099696;
        public static int color2131099777 = 2131099777;
        public static int color2131099875 = 2131099875;
        public static int color2131099929 = 2131099929;
        public static int color2131100637 = 2131100637;
        public static int color2131100697 = 2131100697;
        public static int color2131099697 = 2131099697;
        public static int color2131099778 = 2131099778;
        public static int color2131099876 = 2131099876;
        public static int color2131099930 = 2131099930;
        public static int color2131100638 = 2131100638;
        public static int color2131100698 = 2131100698;
        public static int color2131099698 = 2131099698;
        public static int color2131099779 = 2131099779;
        public static int color2131099877 = 2131099877;
        public static int color2131099931 = 2131099931;
        public static int color2131100639 = 2131100639;
        public static int color2131100701 = 2131100701;
        public static int color2131099699 = 2131099699;
        public static int color2131099780 = 2131099780;
        public static int color2131099878 = 2131099878;
        public static int color2131099932 = 2131099932;
        public static int color2131100640 = 2131100640;
        public static int color2131100706 = 2131100706;
        public static int color2131099700 = 2131099700;
        public static int color2131099781 = 2131099781;
        public static int color2131099879 = 2131099879;
        public static int color2131099933 = 2131099933;
        public static int color2131100641 = 2131100641;
        public static int color2131100707 = 2131100707;
        public static int color2131099701 = 2131099701;
        public static int color2131099782 = 2131099782;
        public static int color2131099880 = 2131099880;
        public static int color2131099934 = 2131099934;
        public static int color2131100642 = 2131100642;
        public static int color2131100708 = 2131100708;
        public static int color2131099702 = 2131099702;
        public static int color2131099783 = 2131099783;
        public static int color2131099881 = 2131099881;
        public static int color2131099935 = 2131099935;
        public static int color2131100643 = 2131100643;
        public static int color2131100709 = 2131100709;
        public static int color2131099703 = 2131099703;
        public static int color2131099784 = 2131099784;
        public static int color2131099882 = 2131099882;
        public static int color2131099936 = 2131099936;
        public static int color2131100644 = 2131100644;
        public static int color2131100710 = 2131100710;
        public static int color2131099704 = 2131099704;
        public static int color2131099785 = 2131099785;
        public static int color2131099883 = 2131099883;
        public static int color2131099937 = 2131099937;
        public static int color2131100645 = 2131100645;
        public static int color2131100711 = 2131100711;
        public static int color2131099705 = 2131099705;
        public static int color2131099786 = 2131099786;
        public static int color2131099884 = 2131099884;
        public static int color2131099938 = 2131099938;
        public static int color2131100646 = 2131100646;
        public static int color2131100718 = 2131100718;
        public static int color2131099706 = 2131099706;
        public static int color2131099787 = 2131099787;
        public static int color2131099885 = 2131099885;
        public static int color2131099939 = 2131099939;
        public static int color2131100647 = 2131100647;
        public static int color2131100719 = 2131100719;

        // Wallet and account screens
        public static int statusPending = R.color.statusPending;
        /**
         * The three status fields copy R.color values once, when ColorIds is first initialized.
         * Assigning to one afterwards changes only this copy. The first read of any of them also
         * runs every other initializer in ColorIds, since a class's static fields are set together
         * in textual order.
         */
        public static int statusCredited = R.color.statusCredited;
        public static int statusDebited = R.color.statusDebited;

    }

    /**
     * Dimension ids as literals, not sorted. The list opens with 2131165292 through 2131165302,
     * jumps to 2131165367 and 2131166004, and only later lists 2131165265. The low run from
     * 2131165265 to 2131165302 skips 2131165269, so a loop over that range would meet one value
     * that no field holds.
     */
    public static final class DimenIds {

        public static int dimen2131165292 = 2131165292;
        public static int dimen2131165293 = 2131165293;
        public static int dimen2131165294 = 2131165294;
        public static int dimen2131165295 = 2131165295;
        public static int dimen2131165296 = 2131165296;
        public static int dimen2131165297 = 2131165297;
        public static int dimen2131165298 = 2131165298;
        public static int dimen2131165299 = 2131165299;
        public static int dimen2131165300 = 2131165300;
        public static int dimen2131165301 = 2131165301;
        public static int dimen2131165302 = 2131165302;
        public static int dimen2131165367 = 2131165367;
        public static int dimen2131166004 = 2131166004;
        public static int dimen2131166005 = 2131166005;
        public static int dimen2131166021 = 2131166021;
        public static int dimen2131166022 = 2131166022;
        public static int dimen2131166023 = 2131166023;
        public static int dimen2131166024 = 2131166024;
        public static int dimen2131166025 = 2131166025;
        public static int dimen2131166026 = 2131166026;
        public static int dimen2131166027 = 2131166027;
        public static int dimen2131166028 = 2131166028;
        public static int dimen2131166029 = 2131166029;
        public static int dimen2131166030 = 2131166030;
        public static int dimen2131166031 = 2131166031;
        public static int dimen2131166032 = 2131166032;
        /**
         * 2131165265 is the smallest dimension value here, yet it appears after the 2131166032
         * entry. Rows then alternate a low value with a high one up to 2131166043, and after that
         * the low run continues alone from 2131165268.
         */
        public static int dimen2131165265 = 2131165265;
        public static int dimen2131166033 = 2131166033;
        public static int dimen2131165266 = 2131165266;
        public static int dimen2131166042 = 2131166042;
        public static int dimen2131165267 = 2131165267;
        public static int dimen2131166043 = 2131166043;
        public static int dimen2131165268 = 2131165268;
        public static int dimen2131165270 = 2131165270;
        public static int dimen2131165271 = 2131165271;
        public static int dimen2131165272 = 2131165272;
        public static int dimen2131165273 = 2131165273;
        public static int dimen2131165274 = 2131165274;
        public static int dimen2131165275 = 2131165275;
        public static int dimen2131165276 = 2131165276;
        public static int dimen2131165277 = 2131165277;
        public static int dimen2131165278 = 2131165278;
        public static int dimen2131165279 = 2131165279;
        public static int dimen2131165280 = 2131165280;
        public static int dimen2131165281 = 2131165281;
        public static int dimen2131165282 = 2131165282;
        public static int dimen2131165283 = 2131165283;
        public static int dimen2131165284 = 2131165284;
        public static int dimen2131165285 = 2131165285;
        public static int dimen2131165286 = 2131165286;
        public static int dimen2131165287 = 2131165287;
        public static int dimen2131165288 = 2131165288;
        public static int dimen2131165289 = 2131165289;
        public static int dimen2131165290 = 2131165290;
        public static int dimen2131165291 = 2131165291;

    }

    /**
     * Drawable ids: literals in rows of three, then readable fields backed by R.drawable. Each
     * literal row takes one value from each of three runs, for example 2131230876, 2131230972 and
     * 2131231026. From 2131230842 on, rows grow to four values, and they drop back to three for
     * the last few rows.
     */
    public static final class DrawableIds {

        public static int drawable2131230876 = 2131230876;
        public static int drawable2131230972 = 2131230972;
        public static int drawable2131231026 = 2131231026;
        public static int drawable2131230877 = 2131230877;
        public static int drawable2131230973 = 2131230973;
        public static int drawable2131231027 = 2131231027;
        public static int drawable2131230878 = 2131230878;
        public static int drawable2131230974 = 2131230974;
        public static int drawable2131231028 = 2131231028;
        public static int drawable2131230879 = 2131230879;
        public static int drawable2131230975 = 2131230975;
        public static int drawable2131231029 = 2131231029;
        public static int drawable2131230904 = 2131230904;
        public static int drawable2131230976 = 2131230976;
        public static int drawable2131231030 = 2131231030;
        public static int drawable2131230905 = 2131230905;
        public static int drawable2131230977 = 2131230977;
        public static int drawable2131231031 = 2131231031;
        public static int drawable2131230906 = 2131230906;
        public static int drawable2131230978 = 2131230978;
        public static int drawable2131231032 = 2131231032;
        public static int drawable2131230907 = 2131230907;
        public static int drawable2131230979 = 2131230979;
        /**
         * The third column jumps from 2131231032 to 2131231044 here, and later to 2131231057,
         * 2131231098 and 2131231115, so drawable values are not one continuous run.
         */
        public static int drawable2131231044 = 2131231044;
        public static int drawable2131230908 = 2131230908;
        public static int drawable2131230981 = 2131230981;
        public static int drawable2131231045 = 2131231045;
        public static int drawable2131230909 = 2131230909;
        public static int drawable2131230982 = 2131230982;
        public static int drawable2131231046 = 2131231046;
        public static int drawable2131230910 = 2131230910;
        public static int drawable2131230983 = 2131230983;
        public static int drawable2131231057 = 2131231057;
        public static int drawable2131230911 = 2131230911;
        public static int drawable2131230984 = 2131230984;
        public static int drawable2131231058 = 2131231058;
        public static int drawable2131230912 = 2131230912;
        public static int drawable2131230985 = 2131230985;
        public static int drawable2131231059 = 2131231059;
        public static int drawable2131230915 = 2131230915;
        public static int drawable2131230986 = 2131230986;
        public static int drawable2131231060 = 2131231060;
        public static int drawable2131230916 = 2131230916;
        public static int drawable2131230987 = 2131230987;
        public static int drawable2131231098 = 2131231098;
        public static int drawable2131230917 = 2131230917;
        public static int drawable2131230988 = 2131230988;
        public static int drawable2131231100 = 2131231100;
        public static int drawable2131230918 = 2131230918;
        public static int drawable2131230989 = 2131230989;
        public static int drawable2131231101 = 2131231101;
        public static int drawable2131230919 = 2131230919;
        public static int drawable2131230990 = 2131230990;
        public static int drawable2131231115 = 2131231115;
        public static int drawable2131230921 = 2131230921;
        public static int drawable2131230991 = 2131230991;
        public static int drawable2131231116 = 2131231116;
        public static int drawable2131230922 = 2131230922;
        public static int drawable2131230992 = 2131230992;
        public static int drawable2131231117 = 2131231117;
        public static int drawable2131230923 = 2131230923;
        public static int drawable2131230993 = 2131230993;
        public static int drawable2131231118 = 2131231118;
        public static int drawable2131230924 = 2131230924;
        public static int drawable2131230994 = 2131230994;
        public static int drawable2131231119 = 2131231119;
        public static int drawable2131230925 = 2131230925;
        public static int drawable2131230995 = 2131230995;
        public static int drawable2131231120 = 2131231120;
        public static int drawable2131230926 = 2131230926;
        public static int drawable2131230996 = 2131230996;
        public static int drawable2131231121 = 2131231121;
        public static int drawable2131230927 = 2131230927;
        public static int drawable2131230997 = 2131230997;
        public static int drawable2131231122 = 2131231122;
        public static int drawable2131230934 = 2131230934;
        public static int drawable2131230998 = 2131230998;
        public static int drawable2131231123 = 2131231123;
        /**
         * 2131230842 is lower than any drawable value above it. It starts a fourth column, which
         * is why rows from here hold four values.
         */
        public static int drawable2131230842 = 2131230842;
        public static int drawable2131230935 = 2131230935;
        public static int drawable2131230999 = 2131230999;
        public static int drawable2131231124 = 2131231124;
        public static int drawable2131230843 = 2131230843;
        public static int drawable2131230936 = 2131230936;
        public static int drawable2131231000 = 2131231000;
        public static int drawable2131231125 = 2131231125;
        public static int drawable2131230844 = 2131230844;
        public static int drawable2131230937 = 2131230937;
        public static int drawable2131231001 = 2131231001;
        public static int drawable2131231126 = 2131231126;
        public static int drawable2131230845 = 2131230845;
        public static int drawable2131230938 = 2131230938;
        public static int drawable2131231002 = 2131231002;
        public static int drawable2131231127 = 2131231127;
        public static int drawable2131230846 = 2131230846;
        public static int drawable2131230941 = 2131230941;
        public static int drawable2131231003 = 2131231003;
        public static int drawable2131231128 = 2131231128;
        public static int drawable2131230847 = 2131230847;
        public static int drawable2131230942 = 2131230942;
        public static int drawable2131231005 = 2131231005;
        public static int drawable2131231129 = 2131231129;
        public static int drawable2131230848 = 2131230848;
        public static int drawable2131230943 = 2131230943;
        public static int drawable2131231006 = 2131231006;
        public static int drawable2131231130 = 2131231130;
        public static int drawable2131230849 = 2131230849;
        public static int drawable2131230944 = 2131230944;
        public static int drawable2131231007 = 2131231007;
        public static int drawable2131231131 = 2131231131;
        public static int drawable2131230850 = 2131230850;
        public static int drawable2131230945 = 2131230945;
        public static int drawable2131231008 = 2131231008;
        public static int drawable2131231133 = 2131231133;
        public static int drawable2131230851 = 2131230851;
        public static int drawable2131230946 = 2131230946;
        public static int drawable2131231009 = 2131231009;
        public static int drawable2131231136 = 2131231136;
        public static int drawable2131230852 = 2131230852;
        public static int drawable2131230947 = 2131230947;
        public static int drawable2131231010 = 2131231010;
        public static int drawable2131231137 = 2131231137;
        public static int drawable2131230853 = 2131230853;
        public static int drawable2131230948 = 2131230948;
        public static int drawable2131231011 = 2131231011;
        public static int drawable2131231138 = 2131231138;
        public static int drawable2131230854 = 2131230854;
        public static int drawable2131230949 = 2131230949;
        public static int drawable2131231012 = 2131231012;
        public static int drawable2131230855 = 2131230855;
        public static int drawable2131230950 = 2131230950;
        public static int drawable2131231013 = 2131231013;
        public static int drawable2131230856 = 2131230856;
        public static int drawable2131230951 = 2131230951;
        public static int drawable2131231014 = 2131231014;
        public static int drawable2131230857 = 2131230857;
        public static int drawable2131230953 = 2131230953;
        public static int drawable2131231015 = 2131231015;
        public static int drawable2131230858 = 2131230858;
        public static int drawable2131230954 = 2131230954;
        public static int drawable2131231016 = 2131231016;
        public static int drawable2131230859 = 2131230859;
        public static int drawable2131230955 = 2131230955;
        public static int drawable2131231017 = 2131231017;
        public static int drawable2131230860 = 2131230860;
        public static int drawable2131230956 = 2131230956;
        public static int drawable2131231018 = 2131231018;
        public static int drawable2131230861 = 2131230861;
        public static int drawable2131230957 = 2131230957;
        public static int drawable2131231019 = 2131231019;
        public static int drawable2131230862 = 2131230862;
        public static int drawable2131230961 = 2131230961;
        public static int drawable2131231020 = 2131231020;
        public static int drawable2131230863 = 2131230863;
        public static int drawable2131230962 = 2131230962;
        public static int drawable2131231021 = 2131231021;
        public static int drawable2131230864 = 2131230864;
        public static int drawable2131230963 = 2131230963;
        public static int drawable2131231022 = 2131231022;
        public static int drawable2131230865 = 2131230865;
        public static int drawable2131230968 = 2131230968;
        public static int drawable2131231023 = 2131231023;
        public static int drawable2131230874 = 2131230874;
        public static int drawable2131230969 = 2131230969;
        public static int drawable2131231024 = 2131231024;
        public static int drawable2131230875 = 2131230875;
        public static int drawable2131230971 = 2131230971;
        public static int drawable2131231025 = 2131231025;
        // Home tab and match browsing
        public static int bgButtonJoin = R.drawable.bg_button_join;
        /**
         * The three button backgrounds each read their own R.drawable field, so they can be
         * changed independently by editing the drawable each field names. Nothing here chooses
         * among them; that choice belongs to whatever code reads them.
         */
        public static int bgButtonJoined = R.drawable.bg_button_joined;
        public static int bgButtonDisabled = R.drawable.bg_button_disabled;
        /**
         * dialogBackground reads R.drawable.dialog_background, the same R field that
         * drawableDialogBackground reads further down. The two are separate static fields that
         * start equal, so an assignment to one leaves the other unchanged and the two names could
         * then diverge.
         */
        public static int dialogBackground = R.drawable.dialog_background;
        public static int prizeIcon = R.drawable.prize_icon;
        /**
         * The icon fields from here to the end of this group each read a distinct R.drawable
         * field. No array or map here ties them to any key, so code that picks an icon by some
         * value must name the field itself. Adding an icon means adding both the drawable and a
         * field here.
         */
        public static int freefireIcon = R.drawable.freefire_icon;
        public static int efootballIcon = R.drawable.efootball_icon;
        public static int freefireCsIcon = R.drawable.freefire_cs_icon;
        public static int pubgTdmIcon = R.drawable.pubg_tdm_icon;
        public static int pubgIcon = R.drawable.pubg_icon;
        public static int tournamentIcon = R.drawable.tournament_icon;
        public static int valorantIcon = R.drawable.valorant_icon;

        // Wallet and account screens
        public static int drawableDialogBackground = R.drawable.dialog_background;

    }

    /**
     * Six font ids, consecutive from 2131296256 to 2131296261 with no gap, in ascending order.
     */
    public static final class FontIds {

        public static int font2131296256 = 2131296256;
        public static int font2131296257 = 2131296257;
        public static int font2131296258 = 2131296258;
        public static int font2131296259 = 2131296259;
        public static int font2131296260 = 2131296260;
        public static int font2131296261 = 2131296261;

    }

    /**
     * View ids: readable fields backed by R.id, grouped by screen, with one large block of
     * numbered literals after the first group. Several readable fields share an R field with
     * another field: closeButton and idCloseButton both read R.id.closeButton, and dialogTitle and
     * idDialogTitle both read R.id.dialogTitle. idMain reads the R.id.main field that id.main also
     * reads. Each pair starts equal, but the fields are independent and can be reassigned apart.
     */
    public static final class IdIds {

        // Start, session, sign-in, password reset, update
        public static int installButton = R.id.installButton;
        /**
         * These fields, like every R-backed field in IdIds, get their value when IdIds
         * initializes. All the R.id reads in this class run at that moment, in the order they
         * appear, because a class's static fields are set together.
         */
        public static int dateText = R.id.dateText;
        public static int changelogText = R.id.changelogText;
        public static int progressBar = R.id.progressBar;
        public static int percentText = R.id.percentText;
        public static int sizeText = R.id.sizeText;
        public static int statusText = R.id.statusText;
        /**
         * Numbered view-id literals are laid out in rows of seven, one value per column run. The
         * first row is 2131361912, 2131362026, 2131362145, 2131362229, 2131362349, 2131362453 and
         * 2131362608, and the next row starts at 2131361913. As elsewhere, each value equals the
         * number in its name.
         */
        public static int id2131361912 = 2131361912;
        public static int id2131362026 = 2131362026;
        public static int id2131362145 = 2131362145;
        public static int id2131362229 = 2131362229;
        public static int id2131362349 = 2131362349;
        public static int id2131362453 = 2131362453;
        public static int id2131362608 = 2131362608;
        public static int id2131361913 = 2131361913;
        public static int id2131362027 = 2131362027;
        public static int id2131362149 = 2131362149;
        public static int id2131362231 = 2131362231;
        public static int id2131362353 = 2131362353;
        public static int id2131362454 = 2131362454;
        public static int id2131362611 = 2131362611;
        public static int id2131361914 = 2131361914;
        public static int id2131362028 = 2131362028;
        public static int id2131362150 = 2131362150;
        public static int id2131362232 = 2131362232;
        public static int id2131362354 = 2131362354;
        public static int id2131362455 = 2131362455;
        public static int id2131362612 = 2131362612;
        public static int id2131361915 = 2131361915;
        public static int id2131362029 = 2131362029;
        public static int id2131362151 = 2131362151;
        public static int id2131362233 = 2131362233;
        public static int id2131362355 = 2131362355;
        public static int id2131362456 = 2131362456;
        public static int id2131362625 = 2131362625;
        public static int id2131361916 = 2131361916;
        public static int id2131362030 = 2131362030;
        public static int id2131362152 = 2131362152;
        public static int id2131362256 = 2131362256;
        public static int id2131362356 = 2131362356;
        public static int id2131362457 = 2131362457;
        public static int id2131362626 = 2131362626;
        public static int id2131361917 = 2131361917;
        public static int id2131362031 = 2131362031;
        public static int id2131362157 = 2131362157;
        public static int id2131362257 = 2131362257;
        public static int id2131362361 = 2131362361;
        public static int id2131362458 = 2131362458;
        public static int id2131362627 = 2131362627;
        public static int id2131361918 = 2131361918;
        public static int id2131362032 = 2131362032;
        public static int id2131362158 = 2131362158;
        public static int id2131362258 = 2131362258;
        public static int id2131362392 = 2131362392;
        public static int id2131362459 = 2131362459;
        public static int id2131362628 = 2131362628;
        public static int id2131361920 = 2131361920;
        public static int id2131362033 = 2131362033;
        public static int id2131362162 = 2131362162;
        public static int id2131362259 = 2131362259;
        public static int id2131362397 = 2131362397;
        public static int id2131362460 = 2131362460;
        public static int id2131362629 = 2131362629;
        public static int id2131361921 = 2131361921;
        public static int id2131362034 = 2131362034;
        public static int id2131362164 = 2131362164;
        public static int id2131362260 = 2131362260;
        public static int id2131362399 = 2131362399;
        public static int id2131362461 = 2131362461;
        public static int id2131362630 = 2131362630;
        public static int id2131361922 = 2131361922;
        public static int id2131362042 = 2131362042;
        public static int id2131362165 = 2131362165;
        public static int id2131362261 = 2131362261;
        public static int id2131362401 = 2131362401;
        public static int id2131362462 = 2131362462;
        public static int id2131362631 = 2131362631;
        public static int id2131361923 = 2131361923;
        public static int id2131362043 = 2131362043;
        public static int id2131362166 = 2131362166;
        public static int id2131362262 = 2131362262;
        public static int id2131362402 = 2131362402;
        public static int id2131362468 = 2131362468;
        public static int id2131362632 = 2131362632;
        public static int id2131361933 = 2131361933;
        public static int id2131362044 = 2131362044;
        public static int id2131362167 = 2131362167;
        public static int id2131362265 = 2131362265;
        public static int id2131362403 = 2131362403;
        public static int id2131362469 = 2131362469;
        public static int id2131362633 = 2131362633;
        public static int id2131361934 = 2131361934;
        public static int id2131362045 = 2131362045;
        public static int id2131362169 = 2131362169;
        public static int id2131362266 = 2131362266;
        public static int id2131362404 = 2131362404;
        public static int id2131362470 = 2131362470;
        public static int id2131362634 = 2131362634;
        public static int id2131361935 = 2131361935;
        public static int id2131362055 = 2131362055;
        public static int id2131362173 = 2131362173;
        public static int id2131362274 = 2131362274;
        public static int id2131362405 = 2131362405;
        public static int id2131362471 = 2131362471;
        public static int id2131362635 = 2131362635;
        public static int id2131361936 = 2131361936;
        public static int id2131362061 = 2131362061;
        public static int id2131362174 = 2131362174;
        public static int id2131362275 = 2131362275;
        public static int id2131362406 = 2131362406;
        public static int id2131362472 = 2131362472;
        public static int id2131362640 = 2131362640;
        public static int id2131361937 = 2131361937;
        public static int id2131362064 = 2131362064;
        public static int id2131362175 = 2131362175;
        public static int id2131362276 = 2131362276;
        public static int id2131362407 = 2131362407;
        public static int id2131362473 = 2131362473;
        public static int id2131362642 = 2131362642;
        public static int id2131361938 = 2131361938;
        public static int id2131362065 = 2131362065;
        public static int id2131362176 = 2131362176;
        public static int id2131362277 = 2131362277;
        public static int id2131362411 = 2131362411;
        public static int id2131362474 = 2131362474;
        public static int id2131362643 = 2131362643;
        public static int id2131361940 = 2131361940;
        public static int id2131362067 = 2131362067;
        public static int id2131362177 = 2131362177;
        public static int id2131362278 = 2131362278;
        public static int id2131362412 = 2131362412;
        public static int id2131362475 = 2131362475;
        public static int id2131362644 = 2131362644;
        public static int id2131361941 = 2131361941;
        public static int id2131362073 = 2131362073;
        public static int id2131362181 = 2131362181;
        public static int id2131362279 = 2131362279;
        public static int id2131362413 = 2131362413;
        public static int id2131362476 = 2131362476;
        public static int id2131362645 = 2131362645;
        public static int id2131361945 = 2131361945;
        public static int id2131362074 = 2131362074;
        public static int id2131362183 = 2131362183;
        public static int id2131362280 = 2131362280;
        public static int id2131362414 = 2131362414;
        public static int id2131362479 = 2131362479;
        public static int id2131362646 = 2131362646;
        public static int id2131361946 = 2131361946;
        public static int id2131362075 = 2131362075;
        public static int id2131362191 = 2131362191;
        public static int id2131362281 = 2131362281;
        public static int id2131362415 = 2131362415;
        public static int id2131362480 = 2131362480;
        public static int id2131362647 = 2131362647;
        public static int id2131361947 = 2131361947;
        public static int id2131362076 = 2131362076;
        public static int id2131362194 = 2131362194;
        public static int id2131362282 = 2131362282;
        public static int id2131362416 = 2131362416;
        public static int id2131362481 = 2131362481;
        public static int id2131362648 = 2131362648;
        public static int id2131361948 = 2131361948;
        public static int id2131362077 = 2131362077;
        public static int id2131362195 = 2131362195;
        public static int id2131362307 = 2131362307;
        public static int id2131362417 = 2131362417;
        public static int id2131362502 = 2131362502;
        public static int id2131362649 = 2131362649;
        public static int id2131361949 = 2131361949;
        public static int id2131362078 = 2131362078;
        public static int id2131362196 = 2131362196;
        public static int id2131362308 = 2131362308;
        public static int id2131362418 = 2131362418;
        public static int id2131362503 = 2131362503;
        public static int id2131362650 = 2131362650;
        public static int id2131361951 = 2131361951;
        public static int id2131362079 = 2131362079;
        public static int id2131362197 = 2131362197;
        public static int id2131362309 = 2131362309;
        public static int id2131362419 = 2131362419;
        public static int id2131362507 = 2131362507;
        public static int id2131362653 = 2131362653;
        public static int id2131361960 = 2131361960;
        public static int id2131362080 = 2131362080;
        public static int id2131362198 = 2131362198;
        public static int id2131362310 = 2131362310;
        public static int id2131362420 = 2131362420;
        public static int id2131362508 = 2131362508;
        public static int id2131362662 = 2131362662;
        /**
         * Rows become eight values long here, because 2131361806 starts a column below any value
         * seen so far. They return to seven from the row starting 2131361879.
         */
        public static int id2131361806 = 2131361806;
        public static int id2131361961 = 2131361961;
        public static int id2131362081 = 2131362081;
        public static int id2131362199 = 2131362199;
        public static int id2131362311 = 2131362311;
        public static int id2131362421 = 2131362421;
        public static int id2131362509 = 2131362509;
        public static int id2131362663 = 2131362663;
        public static int id2131361807 = 2131361807;
        public static int id2131361964 = 2131361964;
        public static int id2131362084 = 2131362084;
        public static int id2131362200 = 2131362200;
        public static int id2131362312 = 2131362312;
        public static int id2131362424 = 2131362424;
        public static int id2131362510 = 2131362510;
        public static int id2131362664 = 2131362664;
        public static int id2131361808 = 2131361808;
        public static int id2131361965 = 2131361965;
        public static int id2131362085 = 2131362085;
        public static int id2131362201 = 2131362201;
        public static int id2131362313 = 2131362313;
        public static int id2131362425 = 2131362425;
        public static int id2131362511 = 2131362511;
        public static int id2131362665 = 2131362665;
        public static int id2131361809 = 2131361809;
        public static int id2131361966 = 2131361966;
        public static int id2131362086 = 2131362086;
        public static int id2131362202 = 2131362202;
        public static int id2131362314 = 2131362314;
        public static int id2131362426 = 2131362426;
        public static int id2131362514 = 2131362514;
        public static int id2131362666 = 2131362666;
        public static int id2131361810 = 2131361810;
        public static int id2131361967 = 2131361967;
        public static int id2131362087 = 2131362087;
        public static int id2131362203 = 2131362203;
        public static int id2131362315 = 2131362315;
        public static int id2131362427 = 2131362427;
        public static int id2131362519 = 2131362519;
        public static int id2131362667 = 2131362667;
        public static int id2131361811 = 2131361811;
        public static int id2131361968 = 2131361968;
        public static int id2131362088 = 2131362088;
        public static int id2131362204 = 2131362204;
        public static int id2131362316 = 2131362316;
        public static int id2131362431 = 2131362431;
        public static int id2131362521 = 2131362521;
        public static int id2131362669 = 2131362669;
        public static int id2131361812 = 2131361812;
        public static int id2131361975 = 2131361975;
        public static int id2131362092 = 2131362092;
        public static int id2131362205 = 2131362205;
        public static int id2131362317 = 2131362317;
        public static int id2131362432 = 2131362432;
        public static int id2131362524 = 2131362524;
        public static int id2131362671 = 2131362671;
        public static int id2131361813 = 2131361813;
        public static int id2131361976 = 2131361976;
        public static int id2131362097 = 2131362097;
        public static int id2131362207 = 2131362207;
        public static int id2131362318 = 2131362318;
        public static int id2131362433 = 2131362433;
        public static int id2131362530 = 2131362530;
        public static int id2131362672 = 2131362672;
        public static int id2131361871 = 2131361871;
        public static int id2131361980 = 2131361980;
        public static int id2131362098 = 2131362098;
        public static int id2131362208 = 2131362208;
        public static int id2131362319 = 2131362319;
        public static int id2131362434 = 2131362434;
        public static int id2131362534 = 2131362534;
        public static int id2131362673 = 2131362673;
        public static int id2131361872 = 2131361872;
        public static int id2131361982 = 2131361982;
        public static int id2131362107 = 2131362107;
        public static int id2131362209 = 2131362209;
        public static int id2131362320 = 2131362320;
        public static int id2131362435 = 2131362435;
        public static int id2131362537 = 2131362537;
        public static int id2131362674 = 2131362674;
        public static int id2131361873 = 2131361873;
        public static int id2131361983 = 2131361983;
        public static int id2131362109 = 2131362109;
        public static int id2131362210 = 2131362210;
        public static int id2131362321 = 2131362321;
        public static int id2131362436 = 2131362436;
        public static int id2131362550 = 2131362550;
        public static int id2131362677 = 2131362677;
        public static int id2131361874 = 2131361874;
        public static int id2131361984 = 2131361984;
        public static int id2131362110 = 2131362110;
        public static int id2131362211 = 2131362211;
        public static int id2131362322 = 2131362322;
        public static int id2131362437 = 2131362437;
        public static int id2131362551 = 2131362551;
        public static int id2131362678 = 2131362678;
        public static int id2131361875 = 2131361875;
        public static int id2131361985 = 2131361985;
        public static int id2131362114 = 2131362114;
        public static int id2131362212 = 2131362212;
        public static int id2131362323 = 2131362323;
        public static int id2131362438 = 2131362438;
        public static int id2131362554 = 2131362554;
        public static int id2131362679 = 2131362679;
        public static int id2131361876 = 2131361876;
        public static int id2131361986 = 2131361986;
        public static int id2131362115 = 2131362115;
        public static int id2131362213 = 2131362213;
        public static int id2131362330 = 2131362330;
        public static int id2131362439 = 2131362439;
        public static int id2131362555 = 2131362555;
        public static int id2131362680 = 2131362680;
        public static int id2131361877 = 2131361877;
        public static int id2131361987 = 2131361987;
        public static int id2131362116 = 2131362116;
        public static int id2131362214 = 2131362214;
        public static int id2131362332 = 2131362332;
        public static int id2131362440 = 2131362440;
        public static int id2131362556 = 2131362556;
        public static int id2131362681 = 2131362681;
        public static int id2131361878 = 2131361878;
        public static int id2131361992 = 2131361992;
        public static int id2131362117 = 2131362117;
        public static int id2131362215 = 2131362215;
        public static int id2131362333 = 2131362333;
        public static int id2131362441 = 2131362441;
        public static int id2131362561 = 2131362561;
        public static int id2131362682 = 2131362682;
        public static int id2131361879 = 2131361879;
        public static int id2131361993 = 2131361993;
        public static int id2131362118 = 2131362118;
        public static int id2131362216 = 2131362216;
        public static int id2131362334 = 2131362334;
        public static int id2131362442 = 2131362442;
        public static int id2131362563 = 2131362563;
        public static int id2131361887 = 2131361887;
        public static int id2131361997 = 2131361997;
        public static int id2131362119 = 2131362119;
        public static int id2131362217 = 2131362217;
        public static int id2131362335 = 2131362335;
        public static int id2131362443 = 2131362443;
        public static int id2131362564 = 2131362564;
        public static int id2131361892 = 2131361892;
        public static int id2131361998 = 2131361998;
        public static int id2131362129 = 2131362129;
        public static int id2131362218 = 2131362218;
        public static int id2131362336 = 2131362336;
        public static int id2131362444 = 2131362444;
        public static int id2131362595 = 2131362595;
        public static int id2131361893 = 2131361893;
        public static int id2131361999 = 2131361999;
        public static int id2131362130 = 2131362130;
        public static int id2131362219 = 2131362219;
        public static int id2131362337 = 2131362337;
        public static int id2131362445 = 2131362445;
        public static int id2131362596 = 2131362596;
        public static int id2131361901 = 2131361901;
        public static int id2131362000 = 2131362000;
        public static int id2131362131 = 2131362131;
        public static int id2131362220 = 2131362220;
        public static int id2131362338 = 2131362338;
        public static int id2131362446 = 2131362446;
        public static int id2131362598 = 2131362598;
        public static int id2131361902 = 2131361902;
        public static int id2131362001 = 2131362001;
        public static int id2131362132 = 2131362132;
        public static int id2131362221 = 2131362221;
        public static int id2131362339 = 2131362339;
        public static int id2131362447 = 2131362447;
        public static int id2131362599 = 2131362599;
        public static int id2131361903 = 2131361903;
        public static int id2131362002 = 2131362002;
        public static int id2131362133 = 2131362133;
        public static int id2131362223 = 2131362223;
        public static int id2131362340 = 2131362340;
        public static int id2131362448 = 2131362448;
        public static int id2131362602 = 2131362602;
        public static int id2131361909 = 2131361909;
        public static int id2131362005 = 2131362005;
        public static int id2131362137 = 2131362137;
        public static int id2131362225 = 2131362225;
        public static int id2131362341 = 2131362341;
        public static int id2131362450 = 2131362450;
        public static int id2131362603 = 2131362603;
        public static int id2131361910 = 2131361910;
        public static int id2131362008 = 2131362008;
        public static int id2131362143 = 2131362143;
        public static int id2131362227 = 2131362227;
        public static int id2131362345 = 2131362345;
        public static int id2131362451 = 2131362451;
        public static int id2131362606 = 2131362606;
        public static int id2131361911 = 2131361911;
        public static int id2131362025 = 2131362025;
        public static int id2131362144 = 2131362144;
        public static int id2131362228 = 2131362228;
        public static int id2131362348 = 2131362348;
        public static int id2131362452 = 2131362452;
        public static int id2131362607 = 2131362607;
        // Home tab and match browsing
        public static int noticeText = R.id.noticeText;
        /**
         * bannerPager and bannerIndicator read separate R.id fields. Nothing in this class links
         * the two, so any pairing of them is made by the code that looks both up.
         */
        public static int bannerPager = R.id.bannerPager;
        public static int bannerIndicator = R.id.bannerIndicator;
        public static int gameRecycler = R.id.gameRecycler;
        public static int bannerImage = R.id.bannerImage;
        public static int sectionTitle = R.id.sectionTitle;
        public static int gameIcon = R.id.gameIcon;
        public static int gameBadge = R.id.gameBadge;
        public static int gameTitle = R.id.gameTitle;
        public static int gameMatches = R.id.gameMatches;
        /**
         * IdIds is one flat namespace for every screen, so a new field name must not repeat an
         * existing one. Java rejects a duplicate field name at compile time, so a clash shows up
         * as a build error, not at run time.
         */
        public static int matchTitle = R.id.matchTitle;
        public static int matchSchedule = R.id.matchSchedule;
        public static int matchWinPrize = R.id.matchWinPrize;
        public static int matchEntryType = R.id.matchEntryType;
        public static int matchEntryFee = R.id.matchEntryFee;
        public static int matchPerKill = R.id.matchPerKill;
        public static int matchMap = R.id.matchMap;
        public static int matchSpotsLeft = R.id.matchSpotsLeft;
        public static int matchSlots = R.id.matchSlots;
        public static int matchProgress = R.id.matchProgress;
        public static int matchGameImage = R.id.matchGameImage;
        public static int joinButton = R.id.joinButton;
        public static int matchInfo = R.id.matchInfo;
        public static int matchCountdown = R.id.matchCountdown;
        public static int detailsLayout = R.id.detailsLayout;
        public static int actionsLayout = R.id.actionsLayout;
        public static int roomButton = R.id.roomButton;
        public static int prizeButton = R.id.prizeButton;
        public static int matchBadge = R.id.matchBadge;
        public static int matchNumber = R.id.matchNumber;
        public static int joinedLayout = R.id.joinedLayout;
        public static int dialogTitle = R.id.dialogTitle;
        public static int noteText = R.id.noteText;
        public static int dialogIcon = R.id.dialogIcon;
        public static int prizeLayout = R.id.prizeLayout;
        public static int noteTitle = R.id.noteTitle;
        public static int prizePool = R.id.prizePool;
        /**
         * Reads the same R field as idCloseButton in the wallet group. Both start equal, but
         * reassigning one does not change the other.
         */
        public static int closeButton = R.id.closeButton;
        public static int infoSubtitle = R.id.infoSubtitle;
        public static int infoMessage = R.id.infoMessage;
        public static int infoContent = R.id.infoContent;
        public static int infoClose = R.id.infoClose;
        public static int infoTitle = R.id.infoTitle;
        public static int matchDetailsRoot = R.id.matchDetailsRoot;
        public static int rulesText = R.id.rulesText;
        public static int rulesContainer = R.id.rulesContainer;
        public static int rulesProgressLayout = R.id.rulesProgressLayout;
        public static int participantsStatusText = R.id.participantsStatusText;
        public static int titleText = R.id.titleText;
        public static int entryTypeText = R.id.entryTypeText;
        public static int versionText = R.id.versionText;
        public static int mapText = R.id.mapText;
        public static int entryFeeText = R.id.entryFeeText;
        public static int timeText = R.id.timeText;
        public static int winPrizeText = R.id.winPrizeText;
        public static int perKillText = R.id.perKillText;
        public static int participantsRecycler = R.id.participantsRecycler;
        public static int participantSerial = R.id.participantSerial;
        public static int participantName = R.id.participantName;
        // Joining, my matches, results (serialText and timeText are also item_transaction's)
        public static int serialText = R.id.serialText;
        public static int matchRecycler = R.id.matchRecycler;
        /**
         * loadingLayout reads R.id.loadingLayout. id.loading_layout at the end of the file reads
         * R.id.loading_layout, a different R field, so swapping one name for the other changes
         * which id is read.
         */
        public static int loadingLayout = R.id.loadingLayout;
        public static int emptyView = R.id.emptyView;
        public static int myMatchTitle = R.id.myMatchTitle;
        public static int myMatchNumber = R.id.myMatchNumber;
        public static int myMatchFee = R.id.myMatchFee;
        public static int myMatchWon = R.id.myMatchWon;
        public static int myMatchJoinTime = R.id.myMatchJoinTime;
        public static int myMatchPlayers = R.id.myMatchPlayers;
        public static int myMatchPlayerCount = R.id.myMatchPlayerCount;
        public static int resultTitle = R.id.resultTitle;
        public static int resultDateTime = R.id.resultDateTime;
        public static int resultMap = R.id.resultMap;
        public static int resultPrize = R.id.resultPrize;
        public static int resultLabel = R.id.resultLabel;
        public static int resultEntryFee = R.id.resultEntryFee;
        public static int resultPerKill = R.id.resultPerKill;
        public static int resultExtraInfo = R.id.resultExtraInfo;
        public static int resultDetailLabel = R.id.resultDetailLabel;
        public static int resultProgress = R.id.resultProgress;
        public static int resultLogo = R.id.resultLogo;
        public static int resultDetailsButton = R.id.resultDetailsButton;
        public static int resultMatchNo = R.id.resultMatchNo;
        public static int winnerRank = R.id.winnerRank;
        public static int winnerName = R.id.winnerName;
        public static int winnerAmount = R.id.winnerAmount;
        public static int winnerKills = R.id.winnerKills;

        // Wallet and account screens
        public static int balanceText = R.id.balanceText;
        /**
         * The fields in this group are listed alphabetically except for the txn fields and
         * referListButton. Placement has no effect, because none of these initializers reads
         * another field of this class.
         */
        public static int changePasswordButton = R.id.changePasswordButton;
        public static int confirmPasswordInput = R.id.confirmPasswordInput;
        public static int copyUidLayout = R.id.copyUidLayout;
        public static int currentPasswordInput = R.id.currentPasswordInput;
        public static int developerLayout = R.id.developerLayout;
        public static int emailInput = R.id.emailInput;
        public static int emailText = R.id.emailText;
        /**
         * Several id-prefixed fields here do not share their resource names. idAmount reads
         * R.id.withdrawAmountInput, and idBalance, idMobileNumber, idReferMessage, idSubmitButton
         * and the three card fields likewise read withdraw-prefixed R.id fields. A search by
         * resource name must therefore look at the right-hand side.
         */
        public static int idAmount = R.id.withdrawAmountInput;
        public static int idBalance = R.id.withdrawBalance;
        public static int idBkashCard = R.id.withdrawBkashCard;
        /**
         * Same value as closeButton in the home group, read from the same R field. The two names
         * stay interchangeable only as long as neither is reassigned.
         */
        public static int idCloseButton = R.id.closeButton;
        /**
         * idDialogMessage and idDialogSubtitle read R.id.dialogMessage and R.id.dialogSubtitle.
         * Unlike idDialogTitle, no other field in this file reads those R fields.
         */
        public static int idDialogMessage = R.id.dialogMessage;
        public static int idDialogSubtitle = R.id.dialogSubtitle;
        /**
         * Shares R.id.dialogTitle with dialogTitle in the home group, so both start with the same
         * value.
         */
        public static int idDialogTitle = R.id.dialogTitle;
        /**
         * The four txn fields read R.id fields of the same names. They sit among the id-prefixed
         * fields, outside alphabetical place, which changes nothing at run time.
         */
        public static int txnMethod = R.id.txnMethod;
        public static int txnStatus = R.id.txnStatus;
        public static int txnAmount = R.id.txnAmount;
        public static int txnNote = R.id.txnNote;
        /**
         * Reads R.id.main, the field that id.main in the lowercase id class also reads. The two
         * start equal but are separate statics, set when their own classes initialize.
         */
        public static int idMain = R.id.main;
        public static int idMobileNumber = R.id.withdrawMobileInput;
        public static int idNagadCard = R.id.withdrawNagadCard;
        /**
         * idPromoCode and idReferEarnMessage keep the R name after the id prefix, unlike the
         * withdraw-backed fields around them.
         */
        public static int idPromoCode = R.id.promoCode;
        public static int idReferEarnMessage = R.id.referEarnMessage;
        /**
         * idReferMessage reads R.id.withdrawReferMessage, while idReferEarnMessage above reads
         * R.id.referEarnMessage. Despite the similar field names, these are different R fields.
         */
        public static int idReferMessage = R.id.withdrawReferMessage;
        public static int idRetryButton = R.id.retryButton;
        public static int idRocketCard = R.id.withdrawRocketCard;
        public static int idShareButton = R.id.shareButton;
        public static int idSubmitButton = R.id.withdrawSubmitButton;
        public static int leaderboardAmount = R.id.leaderboardAmount;
        public static int leaderboardRank = R.id.leaderboardRank;
        public static int leaderboardUsername = R.id.leaderboardUsername;
        public static int logoutButton = R.id.logoutButton;
        public static int newPasswordInput = R.id.newPasswordInput;
        public static int phoneInput = R.id.phoneInput;
        public static int playedText = R.id.playedText;
        public static int profileLayout = R.id.profileLayout;
        public static int referLayout = R.id.referLayout;
        public static int rulesLayout = R.id.rulesLayout;
        public static int saveProfileButton = R.id.saveProfileButton;
        public static int topPlayersLayout = R.id.topPlayersLayout;
        public static int uidText = R.id.uidText;
        public static int usernameInput = R.id.usernameInput;
        public static int usernameText = R.id.usernameText;
        public static int walletLayout = R.id.walletLayout;
        public static int winningsText = R.id.winningsText;
        public static int withdrawLayout = R.id.withdrawLayout;
        /**
         * referListButton comes after the alphabetical run. A new field can go anywhere in the
         * class; placement only changes the order in which the R reads run, and none of these
         * initializers depends on that order.
         */
        public static int referListButton = R.id.referListButton;

    }

    /**
     * A single integer resource id, written as a literal.
     */
    public static final class IntegerIds {

        public static int integer2131427330 = 2131427330;

    }

    /**
     * Layout ids: readable fields backed by R.layout for each screen group, with a block of
     * numbered literals after the first two. Some field names differ from their layout names:
     * layoutMessageDialog reads R.layout.dialog_message and layoutMyWithdraw reads
     * R.layout.activity_my_withdraw, so search by the R name on the right.
     */
    public static final class LayoutIds {

        // Start, session, sign-in, password reset, update
        public static int activityDownloadNew = R.layout.activity_download_new;
        /**
         * activityDownloadNew and dialogDownloadProgress are the first fields in LayoutIds, so
         * their R reads run first when the class initializes.
         */
        public static int dialogDownloadProgress = R.layout.dialog_download_progress;
        /**
         * Numbered layout literals, not sorted. The list starts at 2131558472 and runs to
         * 2131558483. It then takes 2131558486, 2131558487, 2131558493, 2131558540 to 2131558542,
         * 2131558550, 2131558554 and 2131558556 to 2131558558. After that it goes back to the run
         * 2131558428 to 2131558451 and ends with 2131558470 and 2131558471.
         */
        public static int layout2131558472 = 2131558472;
        public static int layout2131558473 = 2131558473;
        public static int layout2131558474 = 2131558474;
        public static int layout2131558475 = 2131558475;
        public static int layout2131558476 = 2131558476;
        public static int layout2131558477 = 2131558477;
        public static int layout2131558478 = 2131558478;
        public static int layout2131558479 = 2131558479;
        public static int layout2131558480 = 2131558480;
        public static int layout2131558481 = 2131558481;
        public static int layout2131558482 = 2131558482;
        public static int layout2131558483 = 2131558483;
        public static int layout2131558486 = 2131558486;
        public static int layout2131558487 = 2131558487;
        public static int layout2131558493 = 2131558493;
        public static int layout2131558540 = 2131558540;
        public static int layout2131558541 = 2131558541;
        public static int layout2131558542 = 2131558542;
        public static int layout2131558550 = 2131558550;
        public static int layout2131558554 = 2131558554;
        public static int layout2131558556 = 2131558556;
        public static int layout2131558557 = 2131558557;
        public static int layout2131558558 = 2131558558;
        public static int layout2131558428 = 2131558428;
        public static int layout2131558429 = 2131558429;
        public static int layout2131558430 = 2131558430;
        public static int layout2131558431 = 2131558431;
        public static int layout2131558432 = 2131558432;
        public static int layout2131558433 = 2131558433;
        public static int layout2131558434 = 2131558434;
        public static int layout2131558435 = 2131558435;
        public static int layout2131558436 = 2131558436;
        public static int layout2131558437 = 2131558437;
        public static int layout2131558438 = 2131558438;
        public static int layout2131558439 = 2131558439;
        public static int layout2131558440 = 2131558440;
        public static int layout2131558441 = 2131558441;
        public static int layout2131558442 = 2131558442;
        public static int layout2131558443 = 2131558443;
        public static int layout2131558444 = 2131558444;
        public static int layout2131558445 = 2131558445;
        public static int layout2131558446 = 2131558446;
        public static int layout2131558447 = 2131558447;
        public static int layout2131558448 = 2131558448;
        public static int layout2131558449 = 2131558449;
        public static int layout2131558450 = 2131558450;
        public static int layout2131558451 = 2131558451;
        public static int layout2131558470 = 2131558470;
        public static int layout2131558471 = 2131558471;
        // Home tab and match browsing
        public static int fragmentHome = R.layout.fragment_home;
        /**
         * Each home-group layout field reads one R.layout field of the same words in snake case.
         */
        public static int bannerItem = R.layout.banner_item;
        public static int sectionHeader = R.layout.section_header;
        public static int gameCardItem = R.layout.game_card_item;
        public static int itemMatch = R.layout.item_match;
        public static int prizeDialog = R.layout.prize_dialog;
        public static int infoSheet = R.layout.info_sheet;
        public static int activityMatchDetails = R.layout.activity_match_details;
        public static int itemParticipant = R.layout.item_participant;
        // Joining, my matches, results
        public static int fragmentMatchList = R.layout.fragment_match_list;
        public static int itemMyMatch = R.layout.item_my_match;
        public static int itemMatchResult = R.layout.item_match_result;
        public static int winnerItem = R.layout.winner_item;

        // Wallet and account screens
        public static int activityMyProfileSection = R.layout.activity_my_profile_section;
        public static int fragmentWallet = R.layout.fragment_wallet;
        /**
         * layoutMessageDialog reads R.layout.dialog_message, with the words of its name in another
         * order. layoutReferAndEarn and layoutReferList below read activity_refer_and_earn and
         * activity_refer_list, without the activity prefix in their field names.
         */
        public static int layoutMessageDialog = R.layout.dialog_message;
        public static int layoutMyWithdraw = R.layout.activity_my_withdraw;
        public static int itemTransaction = R.layout.item_transaction;
        public static int layoutReferAndEarn = R.layout.activity_refer_and_earn;
        public static int layoutReferList = R.layout.activity_refer_list;
        public static int leaderboardItem = R.layout.leaderboard_item;

    }

    /**
     * Two mipmap ids, consecutive: 2131689472 and 2131689473.
     */
    public static final class MipmapIds {

        public static int mipmap2131689472 = 2131689472;
        public static int mipmap2131689473 = 2131689473;

    }

    /**
     * Two navigation ids, consecutive: 2131755008 and 2131755009.
     */
    public static final class NavigationIds {

        public static int navigation2131755008 = 2131755008;
        public static int navigation2131755009 = 2131755009;

    }

    /**
     * String resource ids, not the strings themselves: each field is an int, so code needs a
     * resource lookup to get the text. The literals are scattered between 2131951644 and
     * 2131951836, with contiguous runs at 2131951822 to 2131951824 and 2131951832 to 2131951836.
     */
    public static final class StringIds {

        public static int string2131951644 = 2131951644;
        public static int string2131951645 = 2131951645;
        public static int string2131951683 = 2131951683;
        public static int string2131951693 = 2131951693;
        public static int string2131951706 = 2131951706;
        public static int string2131951711 = 2131951711;
        public static int string2131951822 = 2131951822;
        public static int string2131951823 = 2131951823;
        public static int string2131951824 = 2131951824;
        public static int string2131951832 = 2131951832;
        public static int string2131951833 = 2131951833;
        public static int string2131951834 = 2131951834;
        public static int string2131951835 = 2131951835;
        public static int string2131951836 = 2131951836;

        // Wallet and account screens
        public static int stringAppName = R.string.app_name;
        /**
         * stringDownloadLink holds the id of the download_link string, not the link text, so code
         * using it must resolve the string through a resource lookup first. stringAppName works
         * the same way for app_name.
         */
        public static int stringDownloadLink = R.string.download_link;

    }

    /**
     * Style ids as literals in ascending order. They form the runs 2132017163 to 2132017166,
     * 2132017444 to 2132017448 and 2132017452 to 2132017460, with single values between. The
     * R-backed bottomSheetStyle comes last.
     */
    public static final class StyleIds {

        public static int style2132017163 = 2132017163;
        public static int style2132017164 = 2132017164;
        public static int style2132017165 = 2132017165;
        public static int style2132017166 = 2132017166;
        public static int style2132017276 = 2132017276;
        public static int style2132017444 = 2132017444;
        public static int style2132017445 = 2132017445;
        public static int style2132017446 = 2132017446;
        public static int style2132017447 = 2132017447;
        public static int style2132017448 = 2132017448;
        public static int style2132017452 = 2132017452;
        public static int style2132017453 = 2132017453;
        public static int style2132017454 = 2132017454;
        public static int style2132017455 = 2132017455;
        public static int style2132017456 = 2132017456;
        public static int style2132017457 = 2132017457;
        public static int style2132017458 = 2132017458;
        public static int style2132017459 = 2132017459;
        public static int style2132017460 = 2132017460;
        public static int style2132017481 = 2132017481;
        public static int style2132017496 = 2132017496;
        public static int style2132017497 = 2132017497;
        public static int style2132017802 = 2132017802;
        // Home tab and match browsing
        public static int bottomSheetStyle = R.style.BottomSheetStyle;

    }

    /**
     * Two attribute-id arrays plus index fields whose values are positions in those arrays. Each
     * index field is named after the attribute at its position: styleableFirstIds[4] is 2130968976
     * and styleableFirstIndex2130968976 is 4. Code that reads attributes by position must use
     * these indices with the matching array. Inserting, removing or reordering an element shifts
     * every later position, so each index field from that point on must be renumbered.
     */
    public static final class StyleableIds {

        // Indices into styleableFirstIds, named after the attribute at that index
        public static int styleableFirstIndex2130968578;
        /**
         * The field above has no initializer, so Java gives it the default 0. That is the correct
         * value, because 2130968578 is element 0 of styleableFirstIds; any other value would break
         * the pairing.
         */
        public static int styleableFirstIndex2130968897 = 1;
        public static int styleableFirstIndex2130968898 = 2;
        public static int styleableFirstIndex2130968899 = 3;
        /**
         * Trace: styleableFirstIds lists 2130968578, 2130968897, 2130968898 and 2130968899 before
         * 2130968976, so 2130968976 sits at position 4 and this field holds 4.
         */
        public static int styleableFirstIndex2130968976 = 4;
        public static int styleableFirstIndex2130969165 = 5;
        public static int styleableFirstIndex2130969544 = 6;
        /**
         * Positions 7 and 8 hold 2130969660 and 2130969823, the two attributes AttrIds lists after
         * the run that belongs to the second array.
         */
        public static int styleableFirstIndex2130969660 = 7;
        public static int styleableFirstIndex2130969823 = 8;
        // Indices into styleableSecondIds, named after the attribute at that index
        public static int styleableSecondIndex2130969586;
        /**
         * styleableSecondIndex2130969586 above also relies on the default 0. From there, each
         * index is the attribute number minus 2130969586: for example, 2130969590 minus 2130969586
         * gives 4. This holds because the second array is a gap-free run.
         */
        public static int styleableSecondIndex2130969587 = 1;
        public static int styleableSecondIndex2130969588 = 2;
        public static int styleableSecondIndex2130969589 = 3;
        public static int styleableSecondIndex2130969590 = 4;
        public static int styleableSecondIndex2130969591 = 5;
        public static int styleableSecondIndex2130969592 = 6;
        public static int styleableSecondIndex2130969593 = 7;
        /**
         * The last index, 8, is one less than the nine-element length of styleableSecondIds. An
         * index equal to the length would be out of bounds.
         */
        public static int styleableSecondIndex2130969594 = 8;
        /**
         * Both arrays are sorted ascending and hold literal copies of AttrIds values, not
         * references to those fields. The array fields are public and not final, so both the array
         * reference and its elements can be replaced at run time, and every reader sees the
         * change.
         */
        public static int[] styleableFirstIds = { 2130968578, 2130968897, 2130968898,
                2130968899, 2130968976, 2130969165, 2130969544, 2130969660, 2130969823 };
        /**
         * Nine elements with no gaps, from 2130969586 to 2130969594; position i holds 2130969586
         * plus i. The second group of index fields depends on that relation.
         */
        public static int[] styleableSecondIds = { 2130969586, 2130969587, 2130969588,
                2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594 };
    }

    /**
     * Three transition ids, consecutive from 2132148224 to 2132148226.
     */
    public static final class TransitionIds {

        public static int transition2132148224 = 2132148224;
        public static int transition2132148225 = 2132148225;
        public static int transition2132148226 = 2132148226;

    }

    /**
     * Resource IDs under their resource names, read by MatchActivity.
     */
    public static final class id {

        /**
         * The fields in id and layout are named exactly as the R resources they read, unlike IdIds
         * and LayoutIds, which use camel-case names. main reads the same R.id.main as
         * IdIds.idMain. The other five read separate R fields from similar-looking IdIds entries
         * such as loadingLayout.
         */
        public static int main = R.id.main;
        public static int loading_layout = R.id.loading_layout;
        public static int toolbar_title = R.id.toolbar_title;
        public static int refresh_button = R.id.refresh_button;
        public static int back_button = R.id.back_button;
        /**
         * match_recycler_view reads a different R field from IdIds.matchRecycler, so the two are
         * not substitutes for each other.
         */
        public static int match_recycler_view = R.id.match_recycler_view;

    }

    /**
     * A lowercase layout class with a single field. LayoutIds has no field for activity_match, so
     * this is the only place in the file that reads it.
     */
    public static final class layout {

        /**
         * Set when class layout is first accessed, separately from LayoutIds and from class id,
         * since each nested class runs its own static initialization.
         */
        public static int activity_match = R.layout.activity_match;

    }

}
